/*
 * Builds the show parameter for the cvp_ie_test form, passing the scheme id as the custom
 * parameter mouldId.
 */
package kd.ai.cvp.utils;

import kd.bos.form.FormShowParameter;

/**
 * @description: 表单通用工具
 */
public class CommonUtil {

    public static FormShowParameter getTestShowParameter(long mouldId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("cvp_ie_test");
        // The long is boxed, so readers of mouldId get a Long back.
        showParameter.setCustomParam("mouldId", mouldId);
        return showParameter;
    }
}
