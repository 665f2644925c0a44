/*
 * Request body with capitalized public fields for members, counts, topic and BaseRequest; all
 * start null or zero.
 */
package com.jalbebex.fakelocc.entitiy.wechat;

import java.util.ArrayList;

public class BaseParamCopy {

    public String AddMemberList;
    public String ChatRoomName;
    public String DelMemberList;
    public ArrayList<UserCP> MemberList;
    public int MemberCount;
    public String Topic;
    public BaseRequest BaseRequest;
}
