// Stand-in: the platform's button.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ClickListener;

public class Button extends Control {
    private final List<ClickListener> listeners = new ArrayList<>();

    public Button(String key) {
        super(key);
    }

    public void addClickListener(ClickListener listener) {
        listeners.add(listener);
    }

    public void click() {
        EventObject evt = new EventObject(this);
        listeners.forEach(listener -> listener.click(evt));
    }
}
