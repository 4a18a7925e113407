/*
 * Classifies one file with a classifier record. It loads the record by id, reads the file's bytes
 * from attachment storage or the temp-file cache, and asks the algorithm server for the matching
 * template number. Failures come back in the result as an error code plus a localized message, not
 * as exceptions.
 */
package kd.ai.cvp.core.op;

import java.io.InputStream;

import kd.ai.algo.AlgoServer;
import kd.ai.cvp.common.Enum.StorageTypeEnum;
import kd.ai.cvp.entity.classifier.ClsMServiceSingleData;
import kd.ai.cvp.entity.classifier.ClsTargetFile;
import kd.ai.cvp.utils.StreamHandleUtils;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @description: 组合识别器分类识别服务
 */
public class ClassifierOperateMService {
    /**
     * One shared instance; the class holds no fields that calls could share.
     */
    public static final ClassifierOperateMService instance = new ClassifierOperateMService();

    public ClsMServiceSingleData operate(ClsTargetFile file, long classifierId) {
        ClsMServiceSingleData data = new ClsMServiceSingleData();
        DynamicObject classifier = BusinessDataServiceHelper.loadSingle(classifierId, "cvp_cls_info", "id,number,name");
        // An unknown id, such as -1 in the test, ends here with code 40003 and no template number.
        if (classifier == null) {
            data.setErrorCode("40003");
            data.setProgress(ResManager.loadKDString("组合识别器不存在，请核实后再试。", "ClassifierOperateMService_0", "ai-cvp-plugin"));
            return data;
        }
        // Any storage type other than ATTACHMENT, null included, is read from the temp-file cache.
        InputStream inputStream = file.getStorageType() == StorageTypeEnum.ATTACHMENT
                ? FileServiceFactory.getAttachmentFileService().getInputStream(file.getFilePath())
                : CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(file.getFilePath());
        // copyStream reads the whole file into memory and closes the stream.
        String templateNumber = AlgoServer.classify(classifier.getString("number"), StreamHandleUtils.copyStream(inputStream));
        // On no match, code 40004 is set but execution goes on, so the null template number is
        // still stored.
        if (templateNumber == null) {
            data.setErrorCode("40004");
            data.setProgress(ResManager.loadKDString("文件未匹配到组合识别器的任何模板。", "ClassifierOperateMService_1", "ai-cvp-plugin"));
        }
        data.setTemplateNumber(templateNumber);
        return data;
    }
}
