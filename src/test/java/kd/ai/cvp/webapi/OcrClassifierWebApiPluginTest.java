/*
 * Tests the classifier web API and the services behind it. The setup stores a published classifier
 * with status "C", a draft with status "A", the preset invoice template, attachments of several
 * types and sizes, and two temp files. singleClassify is only seen refusing, either at validation
 * with code 40002 or at the licence check. Because of that, the service call, the invoke record
 * and the write-off are exercised directly to cover what follows a permitted call.
 */
package kd.ai.cvp.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.ai.algo.AlgoServer;
import kd.ai.cvp.common.Enum.SourceTypeEnum;
import kd.ai.cvp.common.Enum.StorageTypeEnum;
import kd.ai.cvp.core.op.ClassifierOperateMService;
import kd.ai.cvp.entity.ClassifierRecVO;
import kd.ai.cvp.entity.classifier.ClsTargetFile;
import kd.ai.cvp.utils.LicenseUtils;
import kd.bos.billing.UsageBilling;
import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class OcrClassifierWebApiPluginTest {
    /**
     * 1,048,576 bytes.
     */
    private static final int MB = 1024 * 1024;
    private static DynamicObject classifier;
    private static DynamicObject template;
    private final OcrClassifierWebApiPlugin api = new OcrClassifierWebApiPlugin();

    @BeforeAll
    static void putSampleData() {
        // The classifier is kept so that its primary key can be passed to the service directly.
        classifier = save("cvp_cls_info", "T_CLS", "C");
        save("cvp_cls_info", "T_DRAFT", "A");
        template = save("cvp_template", "cvp_vat_invoice", null);
        // scan.pdf contains "cvp_vat_invoice" and classifies to that template, while the png bytes
        // in tmp/image match no template.
        AlgoServer.publish("T_CLS", Arrays.asList("TPL_X", "cvp_vat_invoice"));
        FileService files = FileServiceFactory.getAttachmentFileService();
        files.put("/t/scan.pdf", "%PDF cvp_vat_invoice".getBytes(StandardCharsets.UTF_8));
        // One byte with a txt extension, refused by the type check.
        files.put("/t/notes.txt", new byte[1]);
        // The sizes bracket the limits: 9 MB (9,437,184 bytes) passes as a pdf, 11 MB exceeds the
        // 10 MB pdf limit, and a 9 MB png exceeds the 8 MB image limit.
        files.put("/t/nine.pdf", new byte[9 * MB]);
        files.put("/t/eleven.pdf", new byte[11 * MB]);
        files.put("/t/nine.png", new byte[9 * MB]);
        // tmp/image and tmp/text have the same kind of key, but only the first starts with the png
        // signature, so only it passes type detection.
        CacheFactory.getCommonCacheFactory().getTempFileCache().put("tmp/image", "\u0089PNG".getBytes(StandardCharsets.ISO_8859_1));
        CacheFactory.getCommonCacheFactory().getTempFileCache().put("tmp/text", new byte[1]);
    }

    @Test
    void queryAllClassifierListsThePublishedClassifiers() {
        String result = JSON.toJSONString(api.queryAllClassifier());
        // Only the classifier with status "C" is listed.
        assertTrue(result.contains("\"classifierNumber\":\"T_CLS\"") && !result.contains("T_DRAFT"), result);
        assertTrue(result.contains(RequestContext.get().getTraceId()), result);
    }

    @Test
    void singleClassifyOfAValidRequestMeetsTheRefusedLicence() {
        // Each valid request reaches the licence check and is refused there; the unchanged
        // write-off count shows that nothing was billed.
        int writtenOff = UsageBilling.writtenOff().size();
        for (String fileUrl : new String[]{"/t/scan.pdf", "tmp/image", "/t/nine.pdf"}) {
            CustomApiResult<?> result = api.singleClassify(request(fileUrl, "T_CLS", "cvp_template"));
            assertTrue(!result.isStatus() && result.getMessage().contains("许可校验未通过"), result.getMessage());
        }
        assertEquals(writtenOff, UsageBilling.writtenOff().size());
    }

    @Test
    void singleClassifyRejectsInvalidRequests() {
        // All validation failures share error code 40002 and differ only in their message.
        assertRejected(null, "请求数据为空");
        assertRejected(request(null, "T_CLS", null), "[fileUrl]为空");
        assertRejected(request("/t/scan.pdf", null, null), "[classifierNumber]为空");
        // An unknown number and a classifier with status "A" get the same not-found message.
        assertRejected(request("/t/scan.pdf", "NONE", null), "查询不到有效数据");
        assertRejected(request("/t/scan.pdf", "T_DRAFT", null), "查询不到有效数据");
        assertRejected(request("/t/scan.pdf", "T_CLS", "no_such_entity"), "businessObject");
        assertRejected(request("tmp/missing", "T_CLS", null), "文件不存在");
        assertRejected(request("/t/notes.txt", "T_CLS", null), "可支持的类型");
        assertRejected(request("tmp/text", "T_CLS", null), "文件类型获取失败");
        // An 11 MB pdf is over the 10 MB single-page limit.
        assertRejected(request("/t/eleven.pdf", "T_CLS", null), "pdf文单页大小<=10m");
        assertRejected(request("/t/nine.png", "T_CLS", null), "图片单张<=8m");
    }

    @Test
    void classificationBehindTheLicenceRecordsAndBillsTheCall() {
        // The primary key is a Long, unboxed for the service's long parameter.
        long classifierId = (Long) classifier.getPkValue();
        ClassifierOperateMService service = ClassifierOperateMService.instance;
        assertEquals("cvp_vat_invoice", service.operate(file("/t/scan.pdf", StorageTypeEnum.ATTACHMENT), classifierId).getTemplateNumber());
        assertEquals("40004", service.operate(file("tmp/image", StorageTypeEnum.TMP), classifierId).getErrorCode());
        assertEquals("40003", service.operate(file("/t/scan.pdf", StorageTypeEnum.ATTACHMENT), -1L).getErrorCode());

        // setApiInfo stores a cvp_api_invoke_info record keyed by the current trace id, naming the
        // call object 识别模板 and holding the id of the template numbered cvp_vat_invoice.
        api.setApiInfo("cvp_template", "cvp_vat_invoice", "0", "C", 12L);
        String traceId = RequestContext.get().getTraceId();
        DynamicObject record = SaveServiceHelper.stored("cvp_api_invoke_info").stream()
                .filter(o -> traceId.equals(o.get("traceid"))).findFirst().get();
        assertEquals("识别模板", record.get("callobjectname"));
        assertEquals(template.getPkValue(), record.get("templateid"));

        int writtenOff = UsageBilling.writtenOff().size();
        // The false status bills nothing; the true one adds exactly one entry named after its
        // source type.
        LicenseUtils.ensureCallNumToAlgo(false, traceId, SourceTypeEnum.PRESETTEMPLATE);
        LicenseUtils.ensureCallNumToAlgo(true, traceId, SourceTypeEnum.SELFDESIGNTEMPLATE);
        assertEquals(Arrays.asList("SELFDESIGNTEMPLATE"), UsageBilling.writtenOff().subList(writtenOff, UsageBilling.writtenOff().size()));
    }

    /**
     * A refusal must have a false status, code 40002 and a message containing the given fragment.
     */
    private void assertRejected(ClassifierRecVO vo, String message) {
        CustomApiResult<?> result = api.singleClassify(vo);
        assertFalse(result.isStatus());
        assertEquals("40002", result.getErrorCode());
        assertTrue(result.getMessage().contains(message), result.getMessage());
    }

    private static ClassifierRecVO request(String fileUrl, String classifierNumber, String businessObject) {
        ClassifierRecVO vo = new ClassifierRecVO();
        vo.setFileUrl(fileUrl);
        vo.setClassifierNumber(classifierNumber);
        vo.setBusinessObject(businessObject);
        return vo;
    }

    private static ClsTargetFile file(String path, StorageTypeEnum storageType) {
        // The service reads only the path and the storage type; the other arguments are fixed
        // values.
        return new ClsTargetFile(path, "1", path, "pdf", "0", storageType);
    }

    /**
     * Saves a record with number and status only, and returns the saved object so its primary key
     * can be read.
     */
    private static DynamicObject save(String entityName, String number, String status) {
        DynamicObject object = new DynamicObject(entityName);
        object.set("number", number);
        object.set("status", status);
        return SaveServiceHelper.save(new DynamicObject[]{object})[0];
    }
}
