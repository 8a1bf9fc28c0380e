/*
 * Holds the LeanCloud cloud-function names that ServiceCenterController passes to
 * LeanCloudUtils.callFunctionInBackground.
 */
package cn.lanberen.usercenter.constant;

public class LeanCloudConstant {
    public static final String HELP_MODULE_GET_LIST = "helpModuleGetList";
    public static final String GET_DOCUMENT_COUNT = "setDocumentCount";
    public static final String GET_DOCUMENT_DETAIL = "getDocumentDetail";
}
