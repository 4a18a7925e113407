package kd.ai.cvp.utils;

import kd.bos.form.FormShowParameter;

/**
 * @description: 表单通用工具
 */
public class CommonUtil {

    /**
     * 文档信息提取方案的测试界面
     */
    public static FormShowParameter getTestShowParameter(long mouldId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("cvp_ie_test");
        showParameter.setCustomParam("mouldId", mouldId);
        return showParameter;
    }
}
