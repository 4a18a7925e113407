// Stand-in: the platform's list plug-in base.
package kd.bos.list.plugin;

import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractListPlugin extends AbstractFormPlugin {
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    }
}
