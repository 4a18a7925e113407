/*
 * Parsed from the showF7 event JSON. key names the control field and billFormId the entity whose
 * list is opened; value arrives empty and, per the forms test, comes back holding the selected
 * record's name.
 */
package kd.ai.cvp.entity;

/**
 * @description: 信息提取控件的F7请求：字段标识、基础资料标识及选中值
 */
public class TieShowF7ResultVO {
    private String key;
    private String billFormId;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
