/*
 * Maps a preset template number to its algorithm interface name through a linear scan of the
 * constants.
 */
package kd.ai.cvp.common.Enum;

/**
 * @description: 预置模板编码对应的算法接口
 */
public enum AlgoApiEnum {
    VAT_INVOICE("cvp_vat_invoice", "invoice"),
    ID_CARD("cvp_id_card", "idcard");

    private final String number;
    private final String value;

    AlgoApiEnum(String number, String value) {
        this.number = number;
        this.value = value;
    }

    /**
     * Returns null for any number not listed, null included, because the comparison is called on
     * each constant's own number.
     */
    public static String getValue(String number) {
        for (AlgoApiEnum api : values()) {
            if (api.number.equals(number)) {
                return api.value;
            }
        }
        return null;
    }
}
