package cn.lanberen.usercenter.entities;

/**
 * The web pages the entrepreneur centre's reply may name under "webs". No screen reads its
 * fields yet; the invite page is BusinessEntity.getUrl.
 */
public class WebInfo {
}
