/*
 * Turns error codes carried by the video SDK's ErrorInfo into user-facing Chinese messages, and
 * gives a separate hint for failed talk operations. getErrorMessage(Context, ErrorInfo) walks one
 * long if/else-if chain in a fixed order. Two codes get fixed texts first. After that, any
 * non-empty description is returned, cut at an appended marker. Only when the description is empty
 * does the chain compare the code against its table. The int-code overload wraps a bare code in a
 * new ErrorInfo and sends it through that same chain, while getTalkError stands alone and covers
 * two codes. All members are static and keep no state between calls.
 */
package cn.lanberen.camera_base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.bean.EZCameraInfo;

/**
 * Holds static methods only, so callers reach them through the class name and no instance is
 * needed.
 */
public class EZCommonUtils {
	private static final String TAG = EZCommonUtils.class.getSimpleName();


	/**
	 * Returns the text of the first branch that matches, so branch order is the rule. Codes 106002
	 * and 120012 win over everything. A non-empty description wins over every code tested after
	 * it. The final else covers codes the chain does not list. errorInfo must not be null, because
	 * its errorCode is read before any other check. Every branch ends in a non-null String, either
	 * stored in error or returned at once.
	 */
	public static String getErrorMessage(Context context, ErrorInfo errorInfo) {
		// Only the branches that assign rather than return set this. Java's definite-assignment
		// rule makes each of them set it before the final return reads it.
		String error;
		if (errorInfo.errorCode == 106002) {
			// This test runs before the description test, so the fixed text replaces whatever
			// description the SDK supplied. For example, code 106002 with description "abc" still
			// yields this text, not "abc".
			error = "设备开启了终端绑定，请到萤石云客户端关闭终端绑定";
		} else if(errorInfo.errorCode == 120012){
			// Same precedence as 106002: 120012 is matched before the description, so the SDK's
			// own description for this code is never shown.
			error = "服务器忙，请稍后重试";
		}else if (!TextUtils.isEmpty(errorInfo.description)) {
			// cut off the appended original error code part of the description
			int descriptionIndex = errorInfo.description.indexOf("(转义前错误码");
			// indexOf returns -1 when the marker is absent; the description is then shown
			// unchanged.
			if (descriptionIndex != -1) {
				// Keeps only the characters before the marker. Any space left just before the
				// marker is not trimmed, because substring does no trimming.
				error = errorInfo.description.substring(0,descriptionIndex);
			}else{
				error = errorInfo.description;
			}
		} else if (errorInfo.errorCode == 101001) {
			// Reached only when the description is null or empty, since TextUtils.isEmpty treats
			// both alike. From here on each branch maps one code to a fixed text. For example,
			// code 101001 with a null description yields this text, while the same code with any
			// non-empty description yields that description instead.
			error =  "用户名不合法";
		} else if (errorInfo.errorCode == 101002) {
			error =  "用户名已被占用";
		} else if (errorInfo.errorCode == 101003) {
			error = "密码不合法";
		} else if (errorInfo.errorCode == 101004) {
			error = "密码不能为同一字符";
		} else if (errorInfo.errorCode == 101006) {
			error = "手机号码已经被注册";
		} else if (errorInfo.errorCode == 101009) {
			error = "用户名与手机不匹配";
		} else if (errorInfo.errorCode == 101010) {
			error = "获取验证码失败";
		} else if (errorInfo.errorCode == 101011) {
			error = "验证码错误";
		} else if (errorInfo.errorCode == 101013) {
			error = "用户不存在";
		} else if (errorInfo.errorCode == 101014) {
			error = "密码不正确";
		} else if (errorInfo.errorCode == 101019) {
			error = "用户名被多次注册";
		} else if (errorInfo.errorCode == 101027) {
			error = "存在的用户是子用户";
		} else if (errorInfo.errorCode == 101041) {
			error = "获取短信验证码过于频繁";
		} else if (errorInfo.errorCode == 101060) {
			// This branch returns at once instead of assigning error. The result is the same as
			// assigning and falling through, because nothing runs after the chain except the final
			// return.
			return "未绑定手机号";
		} else if (errorInfo.errorCode == 102000) {
			// The texts for this code and for 102003 include guidance for an add-device flow, such
			// as moving into Wi-Fi setup. They are returned verbatim, so that guidance reaches
			// whoever displays the string.
			error = "设备不存在，添加设备时的反馈，需要让设备联网并连接到萤石云平台，收到此错误码可以进入wifi配置流程";
		} else if (errorInfo.errorCode == 102001) {
			error = "摄像机不存在";
		} else if (errorInfo.errorCode == 102002) {
			error = "设备已被添加，添加设备时的反馈";
		} else if (errorInfo.errorCode == 102003) {
			error = "设备不在线，添加设备时的反馈，可以进入wifi配置";
		} else if (errorInfo.errorCode == 102004) {
			error = "设备异常";
		} else if (errorInfo.errorCode == 102005) {
			error = "监控点名称不能为空";
		} else if (errorInfo.errorCode == 102006) {
			error = "监控点名称不合法";
		} else if (errorInfo.errorCode == 102007) {
			error = "设备序列不正确";
		} else if (errorInfo.errorCode == 102008) {
			error = "设备upnp功能异常";
		} else if (errorInfo.errorCode == 102009) {
			error = "设备请求响应超时异常";
		} else if (errorInfo.errorCode == 102010) {
			error = "子账户不能添加设备";
		} else if (errorInfo.errorCode == 102011) {
			error = "设备被N1，R1关联了";
		} else if (errorInfo.errorCode == 102012) {
			error = "添加设备时设置的设备序列号段和电话段限制";
		} else if (errorInfo.errorCode == 102013) {
			error = "该用户的设备被限制添加";
		} else if (errorInfo.errorCode == 102020) {
			error = "设备版本不支持";
		} else if (errorInfo.errorCode == 102030) {
			error = "设备不支持";
		} else if (errorInfo.errorCode == 102050) {
			error = "摄像头已分享";
		} else if (errorInfo.errorCode == 105001) {
			error = "摄像机已被别人添加";
		} else if (errorInfo.errorCode == 105002) {
			error = "验证码错误，验证码位于设备机身上，6位大写字母";
		} else if (errorInfo.errorCode == 110001) {
			error = "参数错误";
		} else if (errorInfo.errorCode == 110002) {
			error = "access_tocken异常";
		} else if (errorInfo.errorCode == 110003) {
			error = "access_tocken过期";
		} else if (errorInfo.errorCode == 110004) {
			error = "用户名或者密码错误";
		} else if (errorInfo.errorCode == 110005) {
			error = "appKey异常";
		} else if (errorInfo.errorCode == 110006) {
			error = "ip受限";
		} else if (errorInfo.errorCode == 110007) {
			error = "调用次数达到上限";
		} else if (errorInfo.errorCode == 110008) {
			error = "签名错误";
		} else if (errorInfo.errorCode == 110009) {
			error = "签名参数错误";
		} else if (errorInfo.errorCode == 110010) {
			error = "签名超时";
		} else if (errorInfo.errorCode == 110011) {
			error = "未开通萤石服务，请调用sdk开通萤石服务接口";
		} else if (errorInfo.errorCode == 110012) {
			error = "该appkey下已绑定重复的的userId或phone！";
		} else if (errorInfo.errorCode == 110018) {
			error = "appkey和session不匹配";
		} else if (errorInfo.errorCode == 110029) {
			error = "函数调用次数太频繁";
		} else if (errorInfo.errorCode == 120001) {
			error = "通道不存在";
		} else if (errorInfo.errorCode == 120002) {
			error = "设备不存在";
		} else if (errorInfo.errorCode == 120003) {
			// 120003 and 120004 map to identical text, so the returned string alone cannot tell
			// these codes apart. Callers that need the difference must compare
			// errorInfo.errorCode.
			error = "参数异常，SDK版本过低";
		} else if (errorInfo.errorCode == 120004) {
			error = "参数异常，SDK版本过低";
		} else if (errorInfo.errorCode == 120005) {
			error = "硬件特征码操作失败";
		} else if (errorInfo.errorCode == 120006) {
			error = "网络异常";
		} else if (errorInfo.errorCode == 120007) {
			// 120007 and 395404 yield exactly this text, and 400901 a similar one with a hint
			// appended. Equal strings from this method do not imply equal codes.
			error = "设备不在线";
		} else if (errorInfo.errorCode == 120008) {
			error = "设备响应超时";
		} else if (errorInfo.errorCode == 120010) {
			error = "设备验证码错误";
		} else if (errorInfo.errorCode == 120018) {
			error = "当前用户不拥有该设备";
		} else if (errorInfo.errorCode == 120019) {
			error = "设备不支持云存储服务";
		}
		else if (errorInfo.errorCode == 120020) {
			error = "设备未被添加";
		}
		else if (errorInfo.errorCode == 120021) {
			error = "设备在线，但是未被用户添加";
		}
		else if (errorInfo.errorCode == 120022) {
			error = "设备在线，但是被别的用户添加";
		}
		else if (errorInfo.errorCode == 120023) {
			error = "设备不在线，但是未被用户添加";
		}
		else if (errorInfo.errorCode == 120024) {
			error = "设备不在线，但是被别的用户添加";
		} else if (errorInfo.errorCode == 120029) {
			error = "设备已被自己添加";
		} else if (errorInfo.errorCode == 120031) {
			error = "终端绑定，需要解绑";
		} else if (errorInfo.errorCode == 149999) {
			error = "数据异常";
		} else if (errorInfo.errorCode == 150000) {
			// 150000 and 199999 share this text, each through its own equality branch.
			error = "服务器异常";
		} else if (errorInfo.errorCode == 199999) {
			error = "服务器异常";
		} else if (errorInfo.errorCode == 200000) {
			// 200000 and 1048576, tested near the end of the chain, return the same text from
			// separate branches. Editing one does not change the other.
			error = "1.7设备升级错误码";
		} else if (errorInfo.errorCode == 201361) {
			error = "服务器拒绝设备升级请求";
		} else if (errorInfo.errorCode == 201362) {
			error = "没有找到请求版本";
		} else if (errorInfo.errorCode == 201363) {
			error = "不需要升级";
		} else if (errorInfo.errorCode == 201364) {
			error = "没有升级服务器在线";
		} else if (errorInfo.errorCode == 201365) {
			error = "所有升级服务器都达到最大负载";
		} else if (errorInfo.errorCode == 201377) {
			error = "正在升级";
		} else if (errorInfo.errorCode == 201378) {
			error = "升级失败";
		} else if (errorInfo.errorCode == 201379) {
			error = "升级写FLASH失败";
		} else if (errorInfo.errorCode == 201380) {
			error = "升级语言不匹配";
		} else if (errorInfo.errorCode == 201381) {
			error = "软件升级平台不匹配";
		} else if (errorInfo.errorCode == 201382) {
			error = "软件升级空间不匹配";
		} else if (errorInfo.errorCode == 201383) {
			error = "软件升级内存不匹配";
		} else if (errorInfo.errorCode == 201384) {
			error = "软件升级主类型不匹配";
		} else if (errorInfo.errorCode == 201385) {
			error = "软件升级次类型不匹配";
		} else if (errorInfo.errorCode == 201386) {
			error = "文件个数值无效";
		} else if (errorInfo.errorCode == 201387) {
			error = "升级包长度值无效";
		} else if (errorInfo.errorCode == 201388) {
			error = "软件升级校验和错误";
		} else if (errorInfo.errorCode == 201389) {
			// 201389 through 201395 share one message, each in its own branch. The chain tests
			// exact equality, not ranges, so a new code in this run needs a branch of its own.
			error = "升级前端数字摄像机失败";
		} else if (errorInfo.errorCode == 201390) {
			error = "升级前端数字摄像机失败";
		} else if (errorInfo.errorCode == 201391) {
			error = "升级前端数字摄像机失败";
		} else if (errorInfo.errorCode == 201392) {
			error = "升级前端数字摄像机失败";
		} else if (errorInfo.errorCode == 201393) {
			error = "升级前端数字摄像机失败";
		} else if (errorInfo.errorCode == 201394) {
			error = "升级前端数字摄像机失败";
		} else if (errorInfo.errorCode == 201395) {
			error = "升级前端数字摄像机失败";
		} else if (errorInfo.errorCode == 201536) {
			error = "下载更新包失败";
		} else if (errorInfo.errorCode == 201537) {
			error = "路径或文件名错误";
		} else if (errorInfo.errorCode == 201538) {
			error = "下载参数错误";
		} else if (errorInfo.errorCode == 201539) {
			error = "ftp建立命令出错";
		} else if (errorInfo.errorCode == 201540) {
			error = "ftp执行命令失败";
		} else if (errorInfo.errorCode == 201541) {
			error = "ftp连接初始化失败";
		} else if (errorInfo.errorCode == 201542) {
			error = "ftp异常中断";
		} else if (errorInfo.errorCode == 201543) {
			error = "select出错";
		} else if (errorInfo.errorCode == 201544) {
			error = "ftp获取数据套接字出错";
		} else if (errorInfo.errorCode == 201545) {
			error = "ftp接收数据出错";
		} else if (errorInfo.errorCode == 201546) {
			error = "ftp缓冲区出错";
		} else if (errorInfo.errorCode == 201547) {
			error = "下载文件校验错误";
		} else if (errorInfo.errorCode == 201548) {
			error = "ftp连接出错";
		} else if (errorInfo.errorCode == 201549) {
			error = "ftp登陆失败";
		} else if (errorInfo.errorCode == 201550) {
			error = "ftp获取文件信息失败";
		} else if (errorInfo.errorCode == 310001) {
			// The messages in the 310xxx and 320xxx runs describe playback, decoding and file
			// handling. Like every entry they are plain strings, and nothing here acts on them.
			error = "没有历史录像文件";
		} else if (errorInfo.errorCode == 310002) {
			error = "ppvs错误";
		} else if (errorInfo.errorCode == 310003) {
			error = "播放库句柄为空";
		} else if (errorInfo.errorCode == 310004) {
			error = "已经完成播放";
		} else if (errorInfo.errorCode == 310005) {
			error = "文件路径为空";
		} else if (errorInfo.errorCode == 310006) {
			error = "打开文件失败";
		} else if (errorInfo.errorCode == 310007) {
			error = "malloc缓存为空";
		} else if (errorInfo.errorCode == 310008) {
			error = "写文件失败";
		} else if (errorInfo.errorCode == 310009) {
			error = "当前没有播放";
		} else if (errorInfo.errorCode == 310010) {
			error = "文件句柄为空";
		} else if (errorInfo.errorCode == 310011) {
			error = "写文件错误（主要为传入参数错误）";
		} else if (errorInfo.errorCode == 310012) {
			error = "转封装内部错误";
		} else if (errorInfo.errorCode == 320000) {
			// Several codes map to a "no error" style text: 320000 here, and later 360000, 370000,
			// 380000, 390000, 400000 and 410000. The method gives them no special treatment and
			// returns that text like any other.
			error = "没有错误";
		} else if (errorInfo.errorCode == 320001) {
			error = "输入参数非法";
		} else if (errorInfo.errorCode == 320002) {
			error = "调用顺序不对";
		} else if (errorInfo.errorCode == 320003) {
			error = "SDL 时钟设置失败";
		} else if (errorInfo.errorCode == 320004) {
			error = "视频解码失败";
		} else if (errorInfo.errorCode == 320005) {
			error = "音频解码失败";
		} else if (errorInfo.errorCode == 320006) {
			error = "分配内存失败";
		} else if (errorInfo.errorCode == 320007) {
			error = "文件操作失败";
		} else if (errorInfo.errorCode == 320008) {
			error = "创建线程事件等失败";
		} else if (errorInfo.errorCode == 320011) {
			error = "缓冲区满，输入流失败";
		} else if (errorInfo.errorCode == 320012) {
			error = "创建音频设备失败";
		} else if (errorInfo.errorCode == 320013) {
			error = "设置音量失败";
		} else if (errorInfo.errorCode == 320014) {
			error = "只能在播放文件时才能使用此接口";
		} else if (errorInfo.errorCode == 320015) {
			error = "只能在播放流时才能使用此接口";
		} else if (errorInfo.errorCode == 320016) {
			error = "不支持，";
		} else if (errorInfo.errorCode == 320017) {
			error = "没有文件头";
		} else if (errorInfo.errorCode == 320018) {
			error = "解码器和编码器版本不对应";
		} else if (errorInfo.errorCode == 320019) {
			error = "初始化解码器失败";
		} else if (errorInfo.errorCode == 320020) {
			error = "文件太短或码流无法识别";
		} else if (errorInfo.errorCode == 320021) {
			error = "初始化SDL 时钟失败";
		} else if (errorInfo.errorCode == 320022) {
			error = "显示错误";
		} else if (errorInfo.errorCode == 320024) {
			error = "打开文件错误,数据类型为混合流";
		} else if (errorInfo.errorCode == 320025) {
			error = "打开文件错误,数据类型为视频流";
		} else if (errorInfo.errorCode == 320026) {
			error = "JPEG 压缩错误";
		} else if (errorInfo.errorCode == 320027) {
			error = "不支持此文件";
		} else if (errorInfo.errorCode == 320028) {
			error = "提取视频数据错误";
		} else if (errorInfo.errorCode == 320029) {
			error = "密码错误";
		} else if (errorInfo.errorCode == 320030) {
			error = "关键帧错误";
		} else if (errorInfo.errorCode == 320031) {
			error = "需要更多的数据";
		} else if (errorInfo.errorCode == 320032) {
			error = "无效端口号";
		} else if (errorInfo.errorCode == 320099) {
			error = "位置错误";
		} else if (errorInfo.errorCode == 320100) {
			error = "没有初始化";
		} else if (errorInfo.errorCode == 320101) {
			error = "获得端口失败";
		} else if (errorInfo.errorCode == 320102) {
			error = "设置文件结束失败";
		} else if (errorInfo.errorCode == 360000) {
			error = "客户端没有错误";
		} else if (errorInfo.errorCode == 360001) {
			error = "客户端请求超时";
		} else if (errorInfo.errorCode == 360002) {
			error = "服务器处理请求超时";
		} else if (errorInfo.errorCode == 360003) {
			error = "TTS的设备端发生错误";
		} else if (errorInfo.errorCode == 360004) {
			error = "TTS内部发生错误";
		} else if (errorInfo.errorCode == 360005) {
			error = "客户端发送的消息错误";
		} else if (errorInfo.errorCode == 360006) {
			error = "客户端接收发生错误";
		} else if (errorInfo.errorCode == 360007) {
			error = "TTS关闭了与客户端的连接";
		} else if (errorInfo.errorCode == 360101) {
			error = "创建失败";
		} else if (errorInfo.errorCode == 360102) {
			error = "初始化失败";
		} else if (errorInfo.errorCode == 369999) {
			// 369999 and the 3700xx codes, plus a few later ones such as 380079, 380210, 380214
			// and 380219, return English text. The language of the result therefore depends on the
			// code.
			error = "not valid handle";
		} else if (errorInfo.errorCode == 370000) {
			error = "没有错误no error";
		} else if (errorInfo.errorCode == 370001) {
			error = "buf over flow";
		} else if (errorInfo.errorCode == 370002) {
			error = "parameter error";
		} else if (errorInfo.errorCode == 370003) {
			error = "call order error";
		} else if (errorInfo.errorCode == 370004) {
			error = "memory not enough";
		} else if (errorInfo.errorCode == 370005) {
			error = "open file error";
		} else if (errorInfo.errorCode == 370011) {
			error = "memory error";
		} else if (errorInfo.errorCode == 370012) {
			error = "not support";
		} else if (errorInfo.errorCode == 370099) {
			error = "unknown error";
		} else if (errorInfo.errorCode == 380000) {
			error = "无错误";
		} else if (errorInfo.errorCode == 380001) {
			error = "未知错误";
		} else if (errorInfo.errorCode == 380002) {
			error = "报文参数错误";
		} else if (errorInfo.errorCode == 380003) {
			error = "报文解析错误";
		} else if (errorInfo.errorCode == 380006) {
			error = "非法命令";
		} else if (errorInfo.errorCode == 380007) {
			error = "过时命令";
		} else if (errorInfo.errorCode == 380008) {
			error = "错误命令";
		} else if (errorInfo.errorCode == 380011) {
			error = "校验码错误";
		} else if (errorInfo.errorCode == 380016) {
			error = "协议版本错误";
		} else if (errorInfo.errorCode == 380017) {
			error = "协议版本过低";
		} else if (errorInfo.errorCode == 380018) {
			error = "协议版本被禁止";
		} else if (errorInfo.errorCode == 380021) {
			error = "序列号解析失败";
		} else if (errorInfo.errorCode == 380022) {
			error = "序列号被禁止";
		} else if (errorInfo.errorCode == 380023) {
			error = "序列号重复";
		} else if (errorInfo.errorCode == 380024) {
			error = "相同序列号短时间内大量重复请求";
		} else if (errorInfo.errorCode == 380025) {
			error = "序列号不再支持";
		} else if (errorInfo.errorCode == 380031) {
			error = "本地无法响应";
		} else if (errorInfo.errorCode == 380032) {
			error = "本地主动拒绝";
		} else if (errorInfo.errorCode == 380033) {
			error = "无法接受请求";
		} else if (errorInfo.errorCode == 380034) {
			error = "设备加密算法不匹配";
		} else if (errorInfo.errorCode == 380036) {
			error = "设备类型错误";
		} else if (errorInfo.errorCode == 380037) {
			error = "设备类型不再支持";
		} else if (errorInfo.errorCode == 380041) {
			error = "设备无法响应";
		} else if (errorInfo.errorCode == 380042) {
			error = "操作码错误";
		} else if (errorInfo.errorCode == 380043) {
			error = "设备或平台未找到对应的加密算法";
		} else if (errorInfo.errorCode == 380044) {
			error = "拒绝";
		} else if (errorInfo.errorCode == 380045) {
			// This text asks the user to stop other links and try again. The method itself retries
			// nothing; it only returns the text.
			error = "没有可用资源,视频连接数达到最大(设备端的限制)，请停掉其他链接后再试";
		} else if (errorInfo.errorCode == 380046) {
			error = "通道错";
		} else if (errorInfo.errorCode == 380047) {
			error = "不支持的命令";
		} else if (errorInfo.errorCode == 380048) {
			error = "没有权限";
		} else if (errorInfo.errorCode == 380049) {
			error = "没有找到会话";
		} else if (errorInfo.errorCode == 380051) {
			error = "该通道已在发流";
		} else if (errorInfo.errorCode == 380052) {
			error = "取流地址重复";
		} else if (errorInfo.errorCode == 380053) {
			error = "不支持的码流类型";
		} else if (errorInfo.errorCode == 380054) {
			error = "不支持的传输方式";
		} else if (errorInfo.errorCode == 380055) {
			error = "连接预览流媒体服务器失败";
		} else if (errorInfo.errorCode == 380056) {
			error = "查询设备公网出口地址失败";
		} else if (errorInfo.errorCode == 380057) {
			error = "渠道nvr产生的未知错误";
		} else if (errorInfo.errorCode == 380061) {
			error = "查找录像开始时间错";
		} else if (errorInfo.errorCode == 380062) {
			error = "查找录像结束时间错";
		} else if (errorInfo.errorCode == 380063) {
			error = "查找录像失败";
		} else if (errorInfo.errorCode == 380066) {
			error = "不支持的回放类型";
		} else if (errorInfo.errorCode == 380067) {
			error = "没有找到文件";
		} else if (errorInfo.errorCode == 380068) {
			error = "开始时间错误";
		} else if (errorInfo.errorCode == 380069) {
			error = "错误的结束时间";
		} else if (errorInfo.errorCode == 380070) {
			error = "该时间段内没有录像";
		} else if (errorInfo.errorCode == 380071) {
			error = "连接回放服务器端失败";
		} else if (errorInfo.errorCode == 380076) {
			error = "不支持的语音编码类型";
		} else if (errorInfo.errorCode == 380077) {
			error = "该通道已在对讲";
		} else if (errorInfo.errorCode == 380078) {
			error = "和目的地址已有链接";
		} else if (errorInfo.errorCode == 380079) {
			error = "not support talk";
		} else if (errorInfo.errorCode == 380080) {
			error = "通道号错误";
		} else if (errorInfo.errorCode == 380081) {
			error = "连接语音服务器失败";
		} else if (errorInfo.errorCode == 380082) {
			error = "设备拒绝";
		} else if (errorInfo.errorCode == 380083) {
			error = "设备资源受限";
		} else if (errorInfo.errorCode == 380086) {
			error = "没有本地存储";
		} else if (errorInfo.errorCode == 380087) {
			error = "正在格式化中";
		} else if (errorInfo.errorCode == 380088) {
			error = "尝试格式化失败";
		} else if (errorInfo.errorCode == 380091) {
			// 380091 through 380095 repeat the texts of 201361 through 201365, and 380155 through
			// 380162 repeat those of 201381 through 201388. Each family is kept separately, so a
			// wording change must be made in both places to stay consistent.
			error = "服务器拒绝设备升级请求";
		} else if (errorInfo.errorCode == 380092) {
			error = "没有找到请求版本";
		} else if (errorInfo.errorCode == 380093) {
			error = "不需要升级";
		} else if (errorInfo.errorCode == 380094) {
			error = "没有升级服务器在线";
		} else if (errorInfo.errorCode == 380095) {
			error = "所有升级服务器都达到最大负载";
		} else if (errorInfo.errorCode == 380101) {
			error = "正在软件升级";
		} else if (errorInfo.errorCode == 380102) {
			error = "升级失败（包含未知错误）";
		} else if (errorInfo.errorCode == 380103) {
			error = "升级写Flash失败";
		} else if (errorInfo.errorCode == 380104) {
			error = "升级语言不匹配";
		} else if (errorInfo.errorCode == 380106) {
			error = "密码更新失败，没有对应用户";
		} else if (errorInfo.errorCode == 380107) {
			error = "密码跟新失败，原始密码错误";
		} else if (errorInfo.errorCode == 380108) {
			error = "密码更新失败，新密码解密失败";
		} else if (errorInfo.errorCode == 380109) {
			error = "密码更新失败，新密码不符合规则";
		} else if (errorInfo.errorCode == 380110) {
			error = "更新密码失败，写flash失败";
		} else if (errorInfo.errorCode == 380111) {
			error = "更新密码失败，其他原因";
		} else if (errorInfo.errorCode == 380116) {
			// Password-related device codes from 380106 to 380116 each return a distinct text. The
			// text says which step failed, while the code is still needed to react
			// programmatically.
			error = "验证密码失败";
		} else if (errorInfo.errorCode == 380121) {
			error = "请求的设备不在线";
		} else if (errorInfo.errorCode == 380122) {
			error = "为了保护设备，拒绝请求";
		} else if (errorInfo.errorCode == 380123) {
			error = "设备达到链接的客户端上限";
		} else if (errorInfo.errorCode == 380124) {
			error = "要求客户端断开与设备连接";
		} else if (errorInfo.errorCode == 380125) {
			error = "设备拒绝平台发送的客户端连接请求";
		} else if (errorInfo.errorCode == 380126) {
			error = "CAS向验证中心验证用户权限失败";
		} else if (errorInfo.errorCode == 380127) {
			error = "设备开启隐私保护";
		} else if (errorInfo.errorCode == 380128) {
			error = "没有关联特征码";
		} else if (errorInfo.errorCode == 380131) {
			error = "不支持的布撤防类型";
		} else if (errorInfo.errorCode == 380132) {
			error = "布撤防失败";
		} else if (errorInfo.errorCode == 380133) {
			error = "强制布撤防失败";
		} else if (errorInfo.errorCode == 380134) {
			error = "需要强制布撤防";
		} else if (errorInfo.errorCode == 380141) {
			error = "没有找到云存储服务器";
		} else if (errorInfo.errorCode == 380142) {
			error = "用户未开通云存储";
		} else if (errorInfo.errorCode == 380145) {
			error = "文件已到结尾";
		} else if (errorInfo.errorCode == 380146) {
			error = "无效的session";
		} else if (errorInfo.errorCode == 380147) {
			error = "无效的文件";
		} else if (errorInfo.errorCode == 380148) {
			error = "未知的云存储类型";
		} else if (errorInfo.errorCode == 380149) {
			error = "不支持的文件类型";
		} else if (errorInfo.errorCode == 380150) {
			error = "无效的文件";
		} else if (errorInfo.errorCode == 380151) {
			error = "配额已满";
		} else if (errorInfo.errorCode == 380152) {
			error = "文件已满";
		} else if (errorInfo.errorCode == 380155) {
			error = "软件升级平台不匹配";
		} else if (errorInfo.errorCode == 380156) {
			error = "软件升级空间不匹配";
		} else if (errorInfo.errorCode == 380157) {
			error = "软件升级内存不匹配";
		} else if (errorInfo.errorCode == 380158) {
			error = "软件升级主类型不匹配";
		} else if (errorInfo.errorCode == 380159) {
			error = "软件升级次类型不匹配";
		} else if (errorInfo.errorCode == 380160) {
			error = "文件个数值无效";
		} else if (errorInfo.errorCode == 380161) {
			error = "升级包长度值无效";
		} else if (errorInfo.errorCode == 380162) {
			error = "软件升级校验和错误";
		} else if (errorInfo.errorCode == 380163) {
			error = "升级前端数据摄像机失败";
		} else if (errorInfo.errorCode == 380164) {
			error = "没有资源";
		} else if (errorInfo.errorCode == 380165) {
			error = "没有权限";
		} else if (errorInfo.errorCode == 380166) {
			error = "正在重启";
		} else if (errorInfo.errorCode == 380167) {
			error = "没有内存";
		} else if (errorInfo.errorCode == 380168) {
			error = "参数错误";
		} else if (errorInfo.errorCode == 380169) {
			error = "升级包头部数据错误";
		} else if (errorInfo.errorCode == 380170) {
			error = "下载失败";
		} else if (errorInfo.errorCode == 380171) {
			error = "路径或文件名错误";
		} else if (errorInfo.errorCode == 380172) {
			error = "下载参数错误";
		} else if (errorInfo.errorCode == 380173) {
			error = "ftp建立命令出错";
		} else if (errorInfo.errorCode == 380174) {
			error = "ftp执行命令失败";
		} else if (errorInfo.errorCode == 380175) {
			error = "ftp连接初始化失败";
		} else if (errorInfo.errorCode == 380176) {
			error = "ftp异常中断";
		} else if (errorInfo.errorCode == 380177) {
			error = "ftp select出错";
		} else if (errorInfo.errorCode == 380178) {
			error = "ftp获取数据套接字出错";
		} else if (errorInfo.errorCode == 380179) {
			error = "ftp接收数据出错";
		} else if (errorInfo.errorCode == 380180) {
			error = "ftp缓冲区出错";
		} else if (errorInfo.errorCode == 380181) {
			error = "下载文件校验失败";
		} else if (errorInfo.errorCode == 380182) {
			error = "ftp 连接出错";
		} else if (errorInfo.errorCode == 380183) {
			error = "ftp 登陆失败";
		} else if (errorInfo.errorCode == 380184) {
			error = "ftp获取文件信息失败";
		} else if (errorInfo.errorCode == 380186) {
			// These PMS and capture texts, like the rest of the 3801xx run, are returned only when
			// the description is empty.
			error = "设备本地抓图失败";
		} else if (errorInfo.errorCode == 380187) {
			error = "图片缓存申请失败";
		} else if (errorInfo.errorCode == 380188) {
			error = "PMS域名解析错误";
		} else if (errorInfo.errorCode == 380189) {
			error = "PMS连接失败";
		} else if (errorInfo.errorCode == 380190) {
			error = "创建PMS报文错误";
		} else if (errorInfo.errorCode == 380191) {
			error = "PMS发送数据错误";
		} else if (errorInfo.errorCode == 380192) {
			error = "PMS接收数据错误";
		} else if (errorInfo.errorCode == 380193) {
			error = "PMS应答报文解析错误";
		} else if (errorInfo.errorCode == 380194) {
			error = "获取URL失败";
		} else if (errorInfo.errorCode == 380200) {
			error = "客户端错误号";
		} else if (errorInfo.errorCode == 380201) {
			error = "参数错误";
		} else if (errorInfo.errorCode == 380202) {
			error = "分配资源失败";
		} else if (errorInfo.errorCode == 380203) {
			error = "发送错误";
		} else if (errorInfo.errorCode == 380204) {
			error = "接收错误, 对方断开连接所致";
		} else if (errorInfo.errorCode == 380205) {
			error = "解析报文错误";
		} else if (errorInfo.errorCode == 380206) {
			error = "生成报文错误";
		} else if (errorInfo.errorCode == 380207) {
			error = "初始化Socket失败";
		} else if (errorInfo.errorCode == 380208) {
			error = "创建socket失败";
		} else if (errorInfo.errorCode == 380209) {
			error = "连接CAS服务器失败";
		} else if (errorInfo.errorCode == 380210) {
			error = "libCASClient.dll not init";
		} else if (errorInfo.errorCode == 380211) {
			error = "超过CASCLIENT库支持的最大数";
		} else if (errorInfo.errorCode == 380212) {
			error = "信令发送超时";
		} else if (errorInfo.errorCode == 380213) {
			error = "信令接收超时，超时时间内信令没有回应";
		} else if (errorInfo.errorCode == 380214) {
			error = "create data packet failed";
		} else if (errorInfo.errorCode == 380215) {
			error = "解析数据包错误";
		} else if (errorInfo.errorCode == 380216) {
			error = "用户中途强行退出";
		} else if (errorInfo.errorCode == 380217) {
			error = "获取本地端口错误";
		} else if (errorInfo.errorCode == 380218) {
			error = "base64编码出错";
		} else if (errorInfo.errorCode == 380219) {
			error = "base64 decode failed";
		} else if (errorInfo.errorCode == 380220) {
			error = "接收数据错误";
		} else if (errorInfo.errorCode == 380221) {
			error = "AES加密出错";
		} else if (errorInfo.errorCode == 380222) {
			error = "AES解密出错";
		} else if (errorInfo.errorCode == 380223) {
			error = "不支持的操作";
		} else if (errorInfo.errorCode == 380224) {
			// Connection-level texts in this run are mapped one code per branch. Codes between
			// listed ones, such as 380230 through 380248, are not listed and fall to the final
			// else.
			error = "p2p打洞失败";
		} else if (errorInfo.errorCode == 380225) {
			error = "发送打洞包失败";
		} else if (errorInfo.errorCode == 380226) {
			error = "用户强制中止取流过程";
		} else if (errorInfo.errorCode == 380227) {
			error = "缓冲区满";
		} else if (errorInfo.errorCode == 380228) {
			error = "初始化ssl失败";
		} else if (errorInfo.errorCode == 380229) {
			error = "ssl连接失败";
		} else if (errorInfo.errorCode == 380249) {
			error = "认证的其他错误";
		} else if (errorInfo.errorCode == 380250) {
			error = "认证的数据库错误";
		} else if (errorInfo.errorCode == 380251) {
			error = "认证的参数错误";
		} else if (errorInfo.errorCode == 380252) {
			error = "认证的执行异常";
		} else if (errorInfo.errorCode == 380253) {
			error = "认证的session不正常";
		} else if (errorInfo.errorCode == 380254) {
			error = "认证的缓存异常";
		} else if (errorInfo.errorCode == 380255) {
			error = "认证的无权限";
		} else if (errorInfo.errorCode == 380260) {
			error = "添加的摄像机和设备不在同一局域网";
		} else if (errorInfo.errorCode == 380261) {
			error = "添加的摄像机被其他设备关联或超时";
		} else if (errorInfo.errorCode == 380262) {
			error = "添加摄像机的密码错误";
		} else if (errorInfo.errorCode == 380263) {
			error = "删除摄像机失败";
		} else if (errorInfo.errorCode == 380264) {
			error = "设备添加的摄像机已满";
		} else if (errorInfo.errorCode == 380271) {
			error = "不支持的探测器类型";
		} else if (errorInfo.errorCode == 380413) {
			error = "dba或数据库连接错误";
		} else if (errorInfo.errorCode == 380414) {
			error = "留言文件已满";
		} else if (errorInfo.errorCode == 380415) {
			error = "留言文件已存在";
		} else if (errorInfo.errorCode == 380416) {
			error = "文件名格式错误";
		} else if (errorInfo.errorCode == 380417) {
			error = "无权限访问该文件";
		} else if (errorInfo.errorCode == 380418) {
			error = "获取文件失败";
		} else if (errorInfo.errorCode == 380419) {
			error = "文件不存在";
		} else if (errorInfo.errorCode == 380420) {
			error = "下载文件失败";
		} else if (errorInfo.errorCode == 380421) {
			error = "未收到Manager回应";
		} else if (errorInfo.errorCode == 380500) {
			// This text and the one for 380506 are identical, so the returned string cannot tell
			// these two codes apart.
			error = "正在调用预置点，云台操作时错误码，此时不允许控制云台";
		} else if (errorInfo.errorCode == 380501) {
			error = "正在声源定位，云台操作时错误码，此时不允许控制云台";
		} else if (errorInfo.errorCode == 380502) {
			error = "键控动作超时，云台操作时错误码，此时不允许控制云台";
		} else if (errorInfo.errorCode == 380503) {
			error = "预置点无效，云台操作时错误码，此时不允许控制云台";
		} else if (errorInfo.errorCode == 380504) {
			error = "该预置点已是当期位置，云台操作时错误码，此时不允许控制云台";
		} else if (errorInfo.errorCode == 380505) {
			error = "设备正在响应声源定位，云台操作时错误码，此时不允许控制云台";
		} else if (errorInfo.errorCode == 380506) {
			error = "正在调用预置点，云台操作时错误码，此时不允许控制云台";
		} else if (errorInfo.errorCode == 380507) {
			error = "正在开启隐私遮蔽";
		} else if (errorInfo.errorCode == 380508) {
			error = "正在关闭隐私遮蔽";
		} else if (errorInfo.errorCode == 380509) {
			error = "云台当前操作失败";
		} else if (errorInfo.errorCode == 380510) {
			error = "当前预置点超过最大个数";
		} else if (errorInfo.errorCode == 380511) {
			error = "设备处于隐私遮蔽状态（关闭了镜头，再去操作云台相关）";
		} else if (errorInfo.errorCode == 380512) {
			error = "设备正在进行镜像操作";
		} else if (errorInfo.errorCode == 380513) {
			error = "设备正在键控动作（上下左右）(一个客户端在上下左右控制，另外一个在开其它东西)";
		} else if (errorInfo.errorCode == 380514) {
			error = "设备处于语音对讲状态，云台操作时错误码，此时不允许控制云台";
		} else if (errorInfo.errorCode == 380515) {
			// The 380515–380518 texts say the code may be ignored or shown to the user. This
			// method makes no such distinction and always returns the text, so any ignoring has to
			// be done by callers that test errorCode.
			error = "云台操作到达上极限位，云台操作时错误码，此时不允许继续向上，此错误码可忽视，也可提示用户";
		} else if (errorInfo.errorCode == 380516) {
			error = "云台操作到达下极限位，云台操作时错误码，此时不允许继续向下，此错误码可忽视，也可提示用户";
		} else if (errorInfo.errorCode == 380517) {
			error = "云台操作到达左极限位，云台操作时错误码，此时不允许继续向左，此错误码可忽视，也可提示用户";
		} else if (errorInfo.errorCode == 380518) {
			error = "云台操作到达右极限位，云台操作时错误码，此时不允许继续向右，此错误码可忽视，也可提示用户";
		} else if (errorInfo.errorCode == 381101) {
			error = "视频socket 错误";
		} else if (errorInfo.errorCode == 381102) {
			error = "视频流接收错误";
		} else if (errorInfo.errorCode == 381103) {
			error = "视频流发送错误";
		} else if (errorInfo.errorCode == 382101) {
			error = "音频socket 错误";
		} else if (errorInfo.errorCode == 382102) {
			error = "音频流接收错误";
		} else if (errorInfo.errorCode == 382103) {
			error = "音频流发送错误";
		} else if (errorInfo.errorCode == 383100) {
			// 383100 and 383200 have texts that describe playback finishing rather than a failure.
			// They are still returned through the same path as real errors, so callers decide how
			// to present them.
			error = "回放完成";
		} else if (errorInfo.errorCode == 383200) {
			error = "服务器返回的结束标志，表示真正结束";
		} else if (errorInfo.errorCode == 389995) {
			// From here to the end of the table every branch returns at once, as 101060 does
			// above. The outcome is the same as the assign-then-return path.
			return "取流超时";
		} else if (errorInfo.errorCode == 389996) {
			return "CAS 云存储地址为空";
		} else if (errorInfo.errorCode == 389997) {
			return "CAS 头数据为0";
		} else if (errorInfo.errorCode == 389998) {
			return "没有初始化";
		} else if (errorInfo.errorCode == 389999) {
			return "未知错误";
		} else if (errorInfo.errorCode == 390000) {
			return "没有错误";
		} else if (errorInfo.errorCode == 390001) {
			return "通用错误返回";
		} else if (errorInfo.errorCode == 390002) {
			return "入参为空指针";
		} else if (errorInfo.errorCode == 390003) {
			return "入参值无效";
		} else if (errorInfo.errorCode == 390004) {
			return "信令消息解析非法";
		} else if (errorInfo.errorCode == 390005) {
			return "内存资源不足";
		} else if (errorInfo.errorCode == 390006) {
			return "协议格式不对或者消息体长度超过STREAM_MAX_MSGBODY_LEN";
		} else if (errorInfo.errorCode == 390007) {
			return "设备序列号长度不合法";
		} else if (errorInfo.errorCode == 390008) {
			return "取流url长度不合法";
		} else if (errorInfo.errorCode == 390009) {
			return "解析vtm返回vtdu地址不合法";
		} else if (errorInfo.errorCode == 390011) {
			return "解析vtm返回会话标识长度不合法";
		} else if (errorInfo.errorCode == 390012) {
			return "vtdu返回流头长度不合法";
		} else if (errorInfo.errorCode == 390013) {
			return "vtdu会话长度非法";
		} else if (errorInfo.errorCode == 390014) {
			return "回调函数未注册";
		} else if (errorInfo.errorCode == 390015) {
			return "vtdu成功响应未携带会话标识";
		} else if (errorInfo.errorCode == 390016) {
			return "vtdu成功响应未携带流头";
		} else if (errorInfo.errorCode == 390017) {
			return "无数据流，尚未使用";
		} else if (errorInfo.errorCode == 390018) {
			return "信令消息体PB解析失败";
		} else if (errorInfo.errorCode == 390019) {
			return "信令消息体PB封装失败";
		} else if (errorInfo.errorCode == 390020) {
			return "申请系统内存资源失败";
		} else if (errorInfo.errorCode == 390021) {
			return "vtdu地址尚未获取到";
		} else if (errorInfo.errorCode == 390022) {
			return "客户端尚未支持";
		} else if (errorInfo.errorCode == 390023) {
			return "获取系统socket资源失败";
		} else if (errorInfo.errorCode == 390024) {
			return "上层填充的StreamSsnId不匹配";
		} else if (errorInfo.errorCode == 390025) {
			return "链接服务器失败";
		} else if (errorInfo.errorCode == 390026) {
			return "客户端请求未收到服务端应答";
		} else if (errorInfo.errorCode == 390027) {
			return "链路断开";
		} else if (errorInfo.errorCode == 390028) {
			return "没有取流链接";
		} else if (errorInfo.errorCode == 390029) {
			return "流成功停止";
		} else if (errorInfo.errorCode == 390031) {
			return "应用层tcp粘包处理缓冲区满";
		} else if (errorInfo.errorCode == 390032) {
			return "无效状态迁移";
		} else if (errorInfo.errorCode == 390033) {
			return "无效客户端状态";
		} else if (errorInfo.errorCode == 390034) {
			return "向vtm取流流媒体信息请求超时";
		} else if (errorInfo.errorCode == 390035) {
			return "向代理取流请求超时";
		} else if (errorInfo.errorCode == 390036) {
			return "向代理保活取流请求超时";
		} else if (errorInfo.errorCode == 390037) {
			return "向vtdu取流请求超时";
		} else if (errorInfo.errorCode == 390038) {
			return "向vtdu保活取流请求超时";
		} else if (errorInfo.errorCode == 395000) {
			return "服务端起始响应码";
		} else if (errorInfo.errorCode == 395402) {
			return "回放在不到录像文件";
		} else if (errorInfo.errorCode == 395403) {
			return "操作码或信令密钥与设备不匹配";
		} else if (errorInfo.errorCode == 395404) {
			// Same text as 120007; see that branch.
			return "设备不在线";
		} else if (errorInfo.errorCode == 395405) {
			return "与设备端通信超时，一般是由于设备端网络状况不好导致";
		} else if (errorInfo.errorCode == 395406) {
			return "token失效";
		} else if (errorInfo.errorCode == 395407) {
			return "客户端的URL格式错误";
		} else if (errorInfo.errorCode == 395409) {
			return "预览开启隐私保护";
		} else if (errorInfo.errorCode == 395410) {
			return "设备达到最大连接数";
		} else if (errorInfo.errorCode == 395411) {
			return "token无权限";
		} else if (errorInfo.errorCode == 395412) {
			return "session不存在";
		} else if (errorInfo.errorCode == 395413) {
			return "验证token的他异常（不具体）";
		} else if (errorInfo.errorCode == 395415) {
			return "设备通道错";
		} else if (errorInfo.errorCode == 395451) {
			return "设备不支持的码流类型";
		} else if (errorInfo.errorCode == 395452) {
			return "设备连接预览流媒体服务器失败";
		} else if (errorInfo.errorCode == 395454) {
			return "设备与服务器之间的链路断开";
		} else if (errorInfo.errorCode == 395491) {
			return "相同请求正在处理，拒绝本次处理";
		} else if (errorInfo.errorCode == 395500) {
			return "流媒体服务器内部处理错误";
		} else if (errorInfo.errorCode == 395503) {
			return "vtm分配vtdu服务器失败";
		} else if (errorInfo.errorCode == 395544) {
			return "设备返回无视频源";
		} else if (errorInfo.errorCode == 395545) {
			return "设备分享时间已经结束";
		} else if (errorInfo.errorCode == 395546) {
			return "取流并发路数限制";
		} else if (errorInfo.errorCode == 399997) {
			return "stream取流超时";
		} else if (errorInfo.errorCode == 399998) {
			return "create失败";
		} else if (errorInfo.errorCode == 399999) {
			return "rtsp库没有初始化";
		} else if (errorInfo.errorCode == 400000) {
			return "没有错误";
		} else if (errorInfo.errorCode == 400001) {
			return "参数为空";
		} else if (errorInfo.errorCode == 400002) {
			return "参数错误";
		} else if (errorInfo.errorCode == 400003) {
			return "设备不存在";
		} else if (errorInfo.errorCode == 400022) {
			return "网络链接异常";
		} else if (errorInfo.errorCode == 400025) {
			return "设备不支持对讲";
		} else if (errorInfo.errorCode == 400028) {
			return "设备不支持全双工对讲，目前开放平台暂不支持半双工对讲，此错误和上面的不支持对讲可做同样处理";
		} else if (errorInfo.errorCode == 400029) {
			return "没有初始化或资源被释放";
		} else if (errorInfo.errorCode == 400030) {
			return "json解析异常";
		} else if (errorInfo.errorCode == 400031) {
			return "网络异常";
		} else if (errorInfo.errorCode == 400032) {
			return "设备信息异常为空";
		} else if (errorInfo.errorCode == 400033) {
			return "设备信息异常为空";
		} else if (errorInfo.errorCode == 400034) {
			return "取流超时，一般是由于网络状况不好导致，可以尝试下让用户重新播放";
		} else if (errorInfo.errorCode == 400035) {
			// The texts for 400035 and 400036 tell the caller to pass the user's code to
			// EZPlayer.setPlayKey and play again. Nothing here performs that step; it only reports
			// it.
			return "设备已加密，需要输入验证码，收到此错误码，需要让用户输入验证码后，调用EZPlayer.setPlayKey传入验证码，并重新调用播放函数";
		} else if (errorInfo.errorCode == 400036) {
			return "播放验证码错误，收到此错误码，需要让用户输入验证码后，调用EZPlayer.setPlayKey传入验证码，并重新调用播放函数";
		} else if (errorInfo.errorCode == 400037) {
			return "surfacehold错误，请检查是否是播放之前销毁了surface，收到此错误也可以重新建立surface后播放";
		} else if (errorInfo.errorCode == 400100) {
			// This text begins with a space, as do those for 410017 and 410018. So it is not equal
			// to the unprefixed unknown-error text produced by 389999, 380001 or the final else,
			// which matters to any caller comparing strings.
			return " 未知错误";
		} else if (errorInfo.errorCode == 400200) {
			return "player sdk出错，这种错误一般开发者也是无法解决，不具体分类传出，传一个统一的inner错误码出去";
		} else if (errorInfo.errorCode == 400300) {
			return "内存溢出";
		} else if (errorInfo.errorCode == 400901) {
			return "设备不在线，可以提示用户";
		} else if (errorInfo.errorCode == 400902) {
			return "accesstoken异常或失效，需要重新获取accesstoke，并传入到sdk";
		} else if (errorInfo.errorCode == 400903) {
			// This text also concerns terminal binding, like the 106002 text at the top. Unlike
			// 106002, this branch is reached only when the description is empty.
			return "当前账号开启了终端绑定，只允许指定设备登录操作，提示用户登录i.ys7.com解除终端绑定";
		} else if (errorInfo.errorCode == 400904) {
			return "设备正在对讲中";
		} else if (errorInfo.errorCode == 400905) {
			return "设备开启了隐私保护，不允许预览、对讲等";
		}
		else if (errorInfo.errorCode == 410000){
			// The 4100xx run covers input checks on user names, passwords, phone numbers, serial
			// numbers and e-mail. Each returns at once with its own text.
			return "没有错误";
		} else if (errorInfo.errorCode == 410001){
			return "用户名为空";
		} else if (errorInfo.errorCode == 410002){
			return "用户名长度小于最小限制";
		} else if (errorInfo.errorCode == 410003){
			return "用户名全为下划线校验";
		} else if (errorInfo.errorCode == 410004){
			return "用户名长度超出最长限制";
		} else if (errorInfo.errorCode == 410005){
			return "用户名不合法";
		} else if (errorInfo.errorCode == 410006){
			return "用户名全为数字";
		} else if (errorInfo.errorCode == 410007){
			return "密码为空";
		} else if (errorInfo.errorCode == 410008){
			return "密码长度小于最小限制";
		} else if (errorInfo.errorCode == 410009){
			return "密码长度超出最长限制";
		} else if (errorInfo.errorCode == 410010){
			return "密码为相同字符";
		} else if (errorInfo.errorCode == 410011){
			return "密码不合法";
		} else if (errorInfo.errorCode == 410012){
			return "新密码为空";
		} else if (errorInfo.errorCode == 410013){
			return "新密码长度小于最小限制";
		} else if (errorInfo.errorCode == 410014){
			return "新密码长度超出最长限制";
		} else if (errorInfo.errorCode == 410015){
			return "新密码为相同字符";
		} else if (errorInfo.errorCode == 410016){
			return "新密码不合法";
		} else if (errorInfo.errorCode == 410017){
			return " 确认密码为空";
		} else if (errorInfo.errorCode == 410018){
			return " 密码不相同";
		} else if (errorInfo.errorCode == 410019){
			return "电话号码为空";
		} else if (errorInfo.errorCode == 410020){
			return "电话号码不合法";
		} else if (errorInfo.errorCode == 410021){
			return "手机号码为空";
		} else if (errorInfo.errorCode == 410022){
			return "手机号码不合法";
		} else if (errorInfo.errorCode == 410023){
			return "验证码为空";
		} else if (errorInfo.errorCode == 410024){
			return "监控点名称为空";
		} else if (errorInfo.errorCode == 410025){
			return "监控点名字不合法";
		} else if (errorInfo.errorCode == 410026){
			return "序列号为空";
		} else if (errorInfo.errorCode == 410027){
			return "监控点不存在";
		} else if (errorInfo.errorCode == 410028){
			return "设备序列号为空";
		} else if (errorInfo.errorCode == 410029){
			return "监控点密码为空";
		} else if (errorInfo.errorCode == 410030){
			return "序列号不合法";
		} else if (errorInfo.errorCode == 410031){
			return "邮箱不合法";
		} else if (errorInfo.errorCode == 410032){
			return "邮箱为空";
		} else if (errorInfo.errorCode == 410033){
			return "设备信息为空";
		}else if (errorInfo.errorCode == 410034){
			// The text says this code must be handled in video-square playback. The method only
			// returns it and takes no further action.
			return "审核没通过或不在分享时间内，视频广场中视频播放，需要处理此错误码";
		}
		else if (errorInfo.errorCode == 3900010){
			// These seven-digit codes are matched by plain equality like the rest. They are still
			// subject to the description test near the top, so a non-empty description hides them.
			return "解析vtm返回级联vtdu地址不合法";
		}
		else if (errorInfo.errorCode == 3900230){
			return "客户端防串流校验失败";
		}
		else if (errorInfo.errorCode == 1048576){
			// Returns the same text as the 200000 branch.
			return "1.7设备升级错误码";
		}
		else {
			// Fallback for codes the chain does not list. Control can only get here after the
			// description test near the top has failed, so the description is empty and the
			// conditional yields the unknown-error text. For example, an unlisted code 123 with a
			// null description returns that text.
			error = TextUtils.isEmpty(errorInfo.description) ? "未知错误": errorInfo.description;
		}
		// Single exit for the branches that assign error. The branches that return directly bypass
		// it.
		return error;
	}

	/**
	 * Builds a new ErrorInfo with only errorCode set and runs it through the same chain, so the
	 * same order of checks applies. Whatever description ErrorInfo starts with decides whether the
	 * mapped text or that description comes back, and a default 106002 or 120012 still returns its
	 * fixed text.
	 */
	public static String getErrorMessage(Context context, int errorCode, EZCameraInfo cameraInfo){
		// A new instance on each call, so nothing from one lookup carries into the next.
		ErrorInfo errorInfo =new ErrorInfo();
		errorInfo.errorCode=errorCode;

		return getErrorMessage(context,errorInfo);
	}

	/**
	 * Returns a permission hint for 400026 and 400027 only, and null for every other value, so
	 * callers must check for null before displaying. Neither code has a branch in getErrorMessage,
	 * which would give them the description or the unknown-error text instead.
	 */
	public static String getTalkError(Context context, int error) {
		if(error==400026||error==400027){
			// Both codes produce the same text, which asks the user to check the app's
			// record-audio permission.
			return "对讲操作失败，请检查应用录音权限";
		}
		// null means no talk-specific message exists. A caller can then pass the same code to
		// getErrorMessage for a general text.
		return null;
	}


}
