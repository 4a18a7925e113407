/*
 * Guards algorithm calls. checkLicense throws KDBizException when the app has no licence or too
 * few billed calls remain, and ensureCallNumToAlgo writes usage off afterwards. The check belongs
 * before a call and the write-off after it.
 */
package kd.ai.cvp.utils;

import kd.ai.cvp.common.Enum.SourceTypeEnum;
import kd.bos.billing.UsageBilling;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.license.LicenseServer;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * @description: 许可及用量检查、按量计费核销
 */
public class LicenseUtils {
    private static final Log logger = LogFactory.getLog(LicenseUtils.class);
    private static final String APP = "ai-cvp-plugin";

    public static void checkLicense(int callNum, String api, String traceId) {
        logger.info("许可检查，api:{}，traceId:{}", api, traceId);
        // The licence is checked before the quota, so an unlicensed app gets the licence message
        // even when calls remain.
        if (!LicenseServer.hasLicense(APP)) {
            throw new KDBizException(ResManager.loadKDString("视觉识别服务许可校验未通过，请联系管理员。", "LicenseUtils_0", APP));
        }
        // Remaining calls equal to callNum pass: 1 remaining with callNum 1 passes, while 0
        // remaining fails.
        if (UsageBilling.remaining() < callNum) {
            throw new KDBizException(ResManager.loadKDString("视觉识别服务剩余调用次数不足，请购买后再试。", "LicenseUtils_1", APP));
        }
    }

    public static void checkLicenseAndDosage(IFormView view) {
        // Checks for one call and logs the form id as the api name.
        checkLicense(1, view.getFormShowParameter().getFormId(), RequestContext.get().getTraceId());
    }

    /**
     * A false status bills nothing; a true one writes off one entry under the source type's name,
     * such as "SELFDESIGNTEMPLATE", together with the trace id.
     */
    public static void ensureCallNumToAlgo(boolean status, String traceId, SourceTypeEnum sourceType) {
        if (status) {
            UsageBilling.writeOff(sourceType.name(), traceId);
        }
    }
}
