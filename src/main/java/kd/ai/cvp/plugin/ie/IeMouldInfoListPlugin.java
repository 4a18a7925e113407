/*
 * Extends the extraction-scheme list so that the "testinfoextract" operation opens a test form for
 * the focused scheme row. beforeDoOperation reacts only to operations whose source is a Donothing.
 * It takes the focused row's primary key as a long and asks CommonUtil for the show parameter of
 * the test form. Any exception along the way is shown to the user and logged instead of
 * propagating. getExtractType maps a scheme's two extraction checkboxes to an IeExtractTypeEnum
 * value.
 */
package kd.ai.cvp.plugin.ie;

import kd.ai.cvp.common.Enum.IeExtractTypeEnum;
import kd.ai.cvp.utils.CommonUtil;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.Donothing;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * @description: 文档信息提取方案列表扩展
 **/
public class IeMouldInfoListPlugin extends AbstractListPlugin {
    private static Log LOGGER = LogFactory.getLog(IeMouldInfoListPlugin.class);

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        Object source = args.getSource();
        try {
            if (source instanceof Donothing) {
                Donothing donothing = (Donothing) source;
                ListSelectedRow listFocusRow = donothing.getListFocusRow();
                // Read for every Donothing operation, before the operate key is compared; a null
                // focus row or a key that is not a Long raises an exception that the catch below
                // handles.
                long primaryKeyValue = (long) listFocusRow.getPrimaryKeyValue();
                if ("testinfoextract".equals(donothing.getOperateKey())) {
                    FormShowParameter showParameter = CommonUtil.getTestShowParameter(primaryKeyValue);
                    this.getView().showForm(showParameter);
                }
            }
        } catch (Exception e) {
            // The exception message is shown together with the localized list error text, and the
            // full stack goes to the log.
            this.getView().showErrMessage(e.getMessage(), ResManager.loadKDString("文档信息提取方案列表异常:", "IeMouldInfoListPlugin_0", "ai-cvp-plugin"));
            LOGGER.error(" 文档信息提取方案列表弹出 - 测试功能，异常",e);
        }
    }

    private IeExtractTypeEnum getExtractType(DynamicObject mouldObj) {
        boolean commonExtractFlag = mouldObj.getBoolean("commonextract");
        boolean llmExtractFlag = mouldObj.getBoolean("llmextract");
        IeExtractTypeEnum extractType;
        // Both flags give the combined type, and exactly one gives the matching single type; for
        // example llmextract true and commonextract false gives LLM_EXTRACT.
        if (commonExtractFlag && llmExtractFlag) {
            extractType = IeExtractTypeEnum.COMMON_AND_LLM_EXTRACT;
        } else if (llmExtractFlag) {
            extractType = IeExtractTypeEnum.LLM_EXTRACT;
        } else if (commonExtractFlag) {
            extractType = IeExtractTypeEnum.COMMON_EXTRACT;
        } else {
            // With neither box ticked there is nothing to extract, so a business exception with a
            // localized message is thrown instead of returning a type.
            throw new KDBizException(ResManager.loadKDString("未勾选提取字段配置，不进行测试提取。", "IeMouldInfoPlugin_001", "ai-cvp-plugin"));
        }
        return extractType;
    }
}
