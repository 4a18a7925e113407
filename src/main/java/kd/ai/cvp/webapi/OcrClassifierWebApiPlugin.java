/*
 * Exposes two open API endpoints under /classifier: one lists published combined classifiers, the
 * other classifies one file with a chosen classifier. singleClassify calls validParam, which
 * resolves the classifier number to an id and then uses validFile and validFileInfo to find the
 * file in attachment storage or the temporary file cache and check its type and size; the results
 * come back in a string-keyed map. After the license check it runs the classifier service, records
 * the call through setApiInfo, and a finally block settles per-call license usage on every exit
 * path. Errors are returned as CvpCustomApi failures that carry the request trace id.
 */
package kd.ai.cvp.webapi;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.ai.cvp.common.ClsCommon;
import kd.ai.cvp.common.Enum.AlgoApiEnum;
import kd.ai.cvp.common.Enum.SourceTypeEnum;
import kd.ai.cvp.common.Enum.StorageTypeEnum;
import kd.ai.cvp.core.op.ClassifierOperateMService;
import kd.ai.cvp.entity.ClassifierRecVO;
import kd.ai.cvp.entity.ClassifierVO;
import kd.ai.cvp.entity.classifier.ClsMServiceSingleData;
import kd.ai.cvp.entity.classifier.ClsTargetFile;
import kd.ai.cvp.utils.LicenseUtils;
import kd.ai.cvp.utils.OcrControlUtils;
import kd.ai.cvp.utils.StreamHandleUtils;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;

/**
 * @description: 组合识别器对外接口
 */
@ApiController(value = "cvp", desc = "苍穹视觉识别服务组合识别器分类识别接口")
@ApiMapping(value = "/classifier")
public class OcrClassifierWebApiPlugin {

    private static final Log logger = LogFactory.getLog(OcrClassifierWebApiPlugin.class);
    /**
     * Prefix for resource keys of localized messages; APP_SUFFIX is the app name passed with each
     * key.
     */
    private static final String PLUGIN_NAME_PREFFIX = "OcrClassifierWebApiPlugin_";
    private static final String APP_SUFFIX = "ai-cvp-plugin";

    /**
     * @description: 组合识别器列表查询
     */
    @ApiGetMapping(value = "/queryAllClassifier", desc = "组合识别器查询")
    public CustomApiResult<List<ClassifierVO>> queryAllClassifier(){
        logger.info("开始进行组合识别器信息查询");
        String traceId = RequestContext.get().getTraceId();
        List<ClassifierVO> classifierList = new ArrayList<>();
        try {
            //创建参数范围  组合识别器已发布
            QFilter statusFilter = new QFilter("status", "=", "C");
            DynamicObject[] classifierObj = BusinessDataServiceHelper.load("cvp_cls_info", "id,number,name", new QFilter[]{statusFilter});
            // The null guard leaves the list empty, so the response is then a success with no
            // entries rather than a failure.
            if (classifierObj != null) {
                classifierList.addAll(Arrays.stream(classifierObj).map(classifier -> {
                    ClassifierVO classifierVO = new ClassifierVO();
                    //组合识别器名称
                    String name = classifier.getString("name");
                    Object pkValue = classifier.getPkValue();
                    //分类器号码
                    String number = classifier.getString("number");
                    // Concatenation turns the primary key into a string, e.g. a key 123 becomes
                    // "123".
                    classifierVO.setClassifierId(pkValue + "");
                    classifierVO.setClassifierName(name);
                    classifierVO.setClassifierNumber(number);
                    return classifierVO;
                }).collect(Collectors.toList()));
            }
            return CvpCustomApi.success(classifierList, traceId);
        }catch (Exception e){
            logger.error("请求异常", e);
            // Every exception maps to code 40000; the exception's own message is used when
            // present, otherwise a localized generic text.
            return CvpCustomApi.fail("40000", StringUtils.isEmpty(e.getMessage()) ?
                    ResManager.loadKDString("请求异常，查询失败，请联系管理员检查问题。", PLUGIN_NAME_PREFFIX + "002", APP_SUFFIX) : e.getMessage(),traceId);
        }

    }

    /**
     * @description:单文件组合识别器识别接口
     */
    @ApiPostMapping(value = "/singleClassify",desc = "单文件分类识别")
    public CustomApiResult<ClsMServiceSingleData> singleClassify(@ApiRequestBody ClassifierRecVO vo) {
        String traceId = RequestContext.get().getTraceId();
        // A null body is rejected before logging, with the same code 40002 that validParam uses
        // for bad input.
        if (vo == null) {
            return CvpCustomApi.fail("40002",
                    ResManager.loadKDString("请求数据为空，请检查调用信息是否正常。", PLUGIN_NAME_PREFFIX + "001", APP_SUFFIX), traceId);
        }
        logger.info("组合识别器识别接口OpenApi开始，入参：{},traceId:{}", JSON.toJSONString(vo), traceId);
        //封装ocr类组解析所需要的参数信息
        String templateNumber = "" ;
        boolean status = false;
        try {
            // validParam throws KDBizException with code 40002 for any missing or invalid input,
            // which the first catch turns into a failure result.
            Map<String, Object> map = validParam(vo);
            String fileName = (String)map.get("fileName");
            String fileType = (String)map.get("fileType");
            Object fileSize = map.get("fileSize");
            StorageTypeEnum storageType = (StorageTypeEnum)map.get("storageType");
            String filePath = (String)map.get("filePath");
            // validParam stores the id as a string, so it is parsed back to a long here.
            long classifierId = Long.parseLong(map.get("classifierId").toString());
            String businessObject = vo.getBusinessObject();
            // The second argument is a random 32-character hex id (a UUID without hyphens); the
            // size is passed as text, e.g. a Long 2048 becomes "2048".
            ClsTargetFile clsTargetFile = new ClsTargetFile(filePath, UUID.randomUUID().toString().replace("-", ""), fileName, fileType, String.valueOf(fileSize),storageType);
            // Runs only after validation, so a request with bad input never reaches the license
            // check.
            LicenseUtils.checkLicense(1, "", traceId);
            // The elapsed milliseconds cover only the classifier call and are stored as the call
            // time.
            long beginTime = System.currentTimeMillis();
            ClsMServiceSingleData operate = ClassifierOperateMService.instance.operate(clsTargetFile, classifierId);
            String errorCode = operate.getErrorCode();
            templateNumber = operate.getTemplateNumber();
            // The call is recorded whether or not the service reported an error: an empty error
            // code is stored as "0", a missing business object falls back to cvp_template, and the
            // status written is always "C".
            setApiInfo(StringUtils.isEmpty(businessObject) ? "cvp_template" : businessObject, templateNumber, StringUtils.isNotEmpty(errorCode) ? errorCode : "0", "C",System.currentTimeMillis()-beginTime);
            // A non-empty error code means failure; the service's progress text becomes the
            // message and status stays false, so the finally block reports a failed call.
            if (StringUtils.isNotEmpty(errorCode)) {
                logger.error(String.format("视觉识别【组合识别器】OPENAPI调用，分类调用异常: %s", operate.toString()));
                String progress = operate.getProgress();
                return CvpCustomApi.fail(errorCode, progress, traceId);
            }
            // Set just before returning so the finally block sees a success.
            status = true;
            return CvpCustomApi.success(operate, traceId);
        }catch (KDBizException kde){
            String message = String.format("视觉识别【组合识别器】微服务API调用异常，%s", kde.getMessage());
            logger.error(message, kde);
            // Errors raised by validParam carry an ErrorCode, so their own code and message are
            // returned; otherwise code 40000 with the wrapped message.
            ErrorCode code = kde.getErrorCode();
            if (code != null) {
                return CvpCustomApi.fail(code.getCode(), code.getMessage(), traceId);
            }
            return CvpCustomApi.fail("40000", message, traceId);
        } catch (Exception e) {
            String message = String.format("视觉识别【组合识别器】微服务API调用异常，%s", e.getMessage());
            logger.error(message, e);
            return CvpCustomApi.fail("40000", message, traceId);
        }finally {
            //按量计费核销
            String api = AlgoApiEnum.getValue(templateNumber);
            if (StringUtils.isEmpty(api)) {
                LicenseUtils.ensureCallNumToAlgo(status, traceId, SourceTypeEnum.SELFDESIGNTEMPLATE);
            }else {
                LicenseUtils.ensureCallNumToAlgo(status, traceId, SourceTypeEnum.PRESETTEMPLATE);
            }
            logger.info("视觉识别【组合识别器】openAPI调用-许可核销 结束");
        }


    }

    /**
     * Writes one cvp_api_invoke_info record per call; an exception here propagates into
     * singleClassify's catch, so the response becomes a failure even if classification succeeded.
     */
    public void setApiInfo(String businessObject, String templateNumber, String errorCode, String invokeType,long callTime) {
        logger.info(String.format("模版：%s  ,记录苍穹-API 调用信息",templateNumber));
        RequestContext rc = RequestContext.get();
        // 获取调用的模版
        DynamicObject template = OcrControlUtils.getBindingObjCacheByNumber("cvp_template", templateNumber);
        // 获取业务数据的名称
        DynamicObject apiInfo = ORM.create().newDynamicObject("cvp_api_invoke_info");
        // The business object's display name in the current locale is stored next to its
        // identifier.
        String businessName = MetadataServiceHelper.getDataEntityType(businessObject).getDisplayName().getLocaleValue();

        apiInfo.set("createdate", new Date());
        apiInfo.set("calltime",callTime);
        apiInfo.set("errorcode", errorCode);
        // The trace id is read from the request context here rather than passed in, so it matches
        // the one on the API result.
        apiInfo.set("traceid", rc.getTraceId());
        apiInfo.set("templateid", template != null ? template.getPkValue() : 0);
        apiInfo.set("templatename", template != null ? template.getString("name") : "");
        apiInfo.set("callobjectid",businessObject);
        apiInfo.set("callobjectname", businessName);
        apiInfo.set("userid", String.valueOf(rc.getCurrUserId()));
        apiInfo.set("username", rc.getUserName());
        apiInfo.set("status", invokeType);
        //保存对应数据
        SaveServiceHelper.save(new DynamicObject[] { apiInfo });
    }

    /**
     * 校验组合识别器识别接口必传参数
     * @param vo : ClassifierRecVO 识别接口的封装类
     */
    private Map<String,Object> validParam(ClassifierRecVO vo){
        Map<String,Object> map = new HashMap<>();
        String fileUrl = vo.getFileUrl();
        String classifierNumber = vo.getClassifierNumber();
        String businessObject = vo.getBusinessObject();
        if (StringUtils.isEmpty(fileUrl)) {
            throw new KDBizException(new ErrorCode("40002",
                    ResManager.loadKDString("必要参数：待分类识别文件路径[fileUrl]为空，请核实后再试。", PLUGIN_NAME_PREFFIX + "003", APP_SUFFIX)));
        }
        if (StringUtils.isEmpty(classifierNumber)) {
            throw new KDBizException(new ErrorCode("40002",
                    ResManager.loadKDString("必要参数：组合识别器编码[classifierNumber]为空，请核实后再试。", PLUGIN_NAME_PREFFIX + "004", APP_SUFFIX)));
        }
        //创建参数范围  组合识别器 ：已发布 状态在
        QFilter statusFilter = new QFilter("status", "=", "C");
        QFilter qFilter = new QFilter("number", "=", classifierNumber);
        // Both filters must match: the number given and status "C"; a classifier in any other
        // status is treated as not found.
        DynamicObject classifierObj = BusinessDataServiceHelper.loadSingle(
                "cvp_cls_info", "id,number,name", new QFilter[]{statusFilter,qFilter});
        //指定的组合识别器不存在
        if (classifierObj == null) {
            throw new KDBizException(new ErrorCode("40002",
                    ResManager.loadKDString("组合识别器编码[classifierNumber]查询不到有效数据，请核实后再试。", PLUGIN_NAME_PREFFIX + "005", APP_SUFFIX)));
        }
        // Stored as a string, which singleClassify parses back to a long.
        map.put("classifierId",classifierObj.getPkValue()+"");

        //校验业务对象是否存在
        if (StringUtils.isNotEmpty(businessObject)) {
            // Any exception, including the KDBizException thrown for a null entity type, is
            // replaced by one 40002 error about the business object.
            try {
                // 验证标识是否存在
                MainEntityType entityType = MetadataServiceHelper.getDataEntityType(businessObject);
                if (entityType == null) {
                    throw new KDBizException("标识为空");
                }
            }catch (Exception e){
                throw new KDBizException(new ErrorCode("40002",
                        ResManager.loadKDString("参数:businessObject 业务对象标识 在系统中不存在,请传有效标识 ", PLUGIN_NAME_PREFFIX + "006", APP_SUFFIX)));
            }

        }
        //校验文件并获取文件信息
        map.putAll(validFile(fileUrl));
        return map;
    }

    /**
     * 校验文件并添加文件信息
     *
     * @param fileUrl 文件路径
     */
    private Map<String,Object> validFile(String fileUrl) {
        Map<String,Object> map = new HashMap<>();
        FileService service = FileServiceFactory.getAttachmentFileService();
        TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();
        // Attachment storage is checked first; the temporary file cache is consulted only when the
        // file is not there.
        boolean attaExist = service.exists(fileUrl);
        boolean tempExist = false;
        try {
            if (!attaExist) {
                tempExist = tempFileCache.exists(fileUrl);
            }
        } catch (KDException e) {
            ErrorCode errorCode = e.getErrorCode();
            //云空间下载文件失败 和 临时文件不存在
            if (errorCode == BosErrorCode.downloadFailed || errorCode == BosErrorCode.fileIsExistFailed) {
                logger.warn("传递的文件url无法校验通过临时文件", e);
            } else {
                throw new KDBizException(new ErrorCode("40002", ResManager.loadKDString("校验文件异常，请联系管理员处理。", "OcrServiceImpl_203", APP_SUFFIX)));
            }
        } catch (Exception ee) {
            throw new KDBizException(new ErrorCode("40002", ResManager.loadKDString("校验文件异常，请联系管理员处理。", "OcrServiceImpl_203", APP_SUFFIX)));
        }

        if (!attaExist && !tempExist) {
            throw new KDBizException(new ErrorCode("40002", ResManager.loadKDString("校验文件异常，文件不存在，请核实后重试。若多次出现本提示请联系管理员。", "OcrServiceImpl_203", APP_SUFFIX)));
        }
        String filePath;
        String fileName;
        String fileType;
        long fileSize;
        StorageTypeEnum type;
        // For attachments the name is the text after the last "/" and the type the text after the
        // last ".", e.g. "dir/scan.PDF" gives "scan.PDF" and "PDF"; with no "." the whole name
        // becomes the type, e.g. "dir/scan" gives "scan".
        if (attaExist) {
            // 附件中的文件
            filePath = service.getFileServiceExt().getRealPath(fileUrl);
            logger.info("realPath:{}",filePath);
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
            // The size comes from the file service without reading the content.
            fileSize = service.getFileSize(fileUrl);
            type = StorageTypeEnum.ATTACHMENT;
        } else {
            // 缓存中临时文件
            type = StorageTypeEnum.TMP;
            filePath = fileUrl;
            // Temporary files are read fully into memory so the type can be detected from the
            // bytes and the size taken as the byte count.
            InputStream inputStream = tempFileCache.getInputStream(fileUrl);
            //复制输入流的数据，获取byte数组
            byte[] bytes = StreamHandleUtils.copyStream(inputStream);
            //获取文件类型
            try {
                fileType = StreamHandleUtils.getFileTypeWithByteArr(bytes);
                logger.info("文件类型结果：{}",fileType);
            } catch (IOException e) {
                throw new KDBizException(new ErrorCode("40002", ResManager.loadKDString("文件不存在，请联系管理员。", "OcrServiceImpl_206", APP_SUFFIX)));
            }
            if (StringUtils.isEmpty(fileType)){
                throw new KDBizException(new ErrorCode("40002", ResManager.loadKDString("文件类型获取失败，请联系管理员处理。", PLUGIN_NAME_PREFFIX + "207", APP_SUFFIX)));
            }
            // The name is made up as random hex plus the detected type, e.g. "<32 hex chars>.png",
            // while filePath keeps the original url.
            fileName = UUID.randomUUID().toString().replace("-", "").concat(".").concat(fileType);
            fileSize = bytes.length;
        }
        // Only the attachment branch can produce an empty name, e.g. when the real path ends in
        // "/".
        if (StringUtils.isEmpty(fileName)) {
            throw new KDBizException(new ErrorCode("40002", ResManager.loadKDString("参数:fileName 文件名 为空 ", "OcrClassifierServiceImpl_03", APP_SUFFIX)));
        }

        // Type and size are checked only after a name is known, and this throws on the first rule
        // broken.
        validFileInfo(fileType, fileSize);
        map.put("fileName",fileName);
        map.put("fileType",fileType);
        map.put("fileSize",fileSize);
        map.put("storageType",type);
        map.put("filePath",filePath);
        return map;
    }

    /**
     * 校验文件信息
     */
    private void validFileInfo(String fileType, long fileSize) {
        // An empty msg means every rule passed.
        String msg = "";
        if (kd.bos.dataentity.utils.StringUtils.isEmpty(fileType)) {
            msg = ResManager.loadKDString("参数:fileType 文件类型 为空 ", "OcrClassifierServiceImpl_04", APP_SUFFIX);
        } else if (!Arrays.asList(ClsCommon.ViewParam.FILE_ALL_TYPE).contains(fileType)) {
            msg = ResManager.loadKDString("参数:fileType 文件类型参数有误,可支持的类型：jpg,jpeg,png,pdf", "OcrClassifierServiceImpl_05", APP_SUFFIX);
        } else {
            // 8388608 bytes is 8 × 1024 × 1024, the limit for images; pdf files may reach 10485760.
            if (Arrays.asList(ClsCommon.ViewParam.FILE_IMAGE_TYPE).contains(fileType) && fileSize > 8388608L) {
                msg = ResManager.loadKDString("参数:fileSize 文件超出限制，图片单张<=8m ", "OcrClassifierServiceImpl_07", APP_SUFFIX);
            } else if ("pdf".equalsIgnoreCase(fileType) && fileSize > 10485760L) {
                msg = ResManager.loadKDString("参数:fileSize 文件超出限制，pdf文单页大小<=10m ", "OcrClassifierServiceImpl_07", APP_SUFFIX);
            }
        }
        // The first rule that failed supplies the message, always thrown with code 40002.
        if (StringUtils.isNotEmpty(msg)) {
            throw new KDBizException(new ErrorCode("40002", msg));
        }
    }
}
