/*
 * KeyEntity pairs plus a separate Count that nothing keeps equal to the list size.
 */
package com.jalbebex.fakelocc.entitiy.wechat;

import java.util.ArrayList;

public class SyncKey {

    public int Count;
    public ArrayList<KeyEntity> List;


}
