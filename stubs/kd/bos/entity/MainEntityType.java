// Stand-in: the platform's entity metadata: its display name.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class MainEntityType {
    private final LocaleString displayName;

    public MainEntityType(LocaleString displayName) {
        this.displayName = displayName;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }
}
