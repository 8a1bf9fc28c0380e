package cn.lanberen.usercenter.entities;

/**
 * The user's referrer, as the entrepreneur centre's reply may name it under "myReferrer". No
 * screen reads its fields yet; the referrer's code is BusinessEntity.getParentLppCode.
 */
public class MyReferrerEntity {
}
