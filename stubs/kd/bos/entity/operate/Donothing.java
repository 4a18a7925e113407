// Stand-in: the platform's "do nothing" list operation: its key and the focused row.
package kd.bos.entity.operate;

import kd.bos.entity.datamodel.ListSelectedRow;

public class Donothing {
    private final String operateKey;
    private final ListSelectedRow listFocusRow;

    public Donothing(String operateKey, ListSelectedRow listFocusRow) {
        this.operateKey = operateKey;
        this.listFocusRow = listFocusRow;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public ListSelectedRow getListFocusRow() {
        return listFocusRow;
    }
}
