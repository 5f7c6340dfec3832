/*
 * Serializable holder for a list of circle dynamic details, kept in one field that starts as null
 * and is read and replaced through a getter and setter.
 */
package com.evrelor.hy.bean.seribean;

import com.evrelor.hy.bean.CircleDynamicDetail;

import java.io.Serializable;
import java.util.ArrayList;

public class JustForLauncherLoad  implements Serializable {
    private ArrayList<CircleDynamicDetail> dynamicDatas = null;

    public ArrayList<CircleDynamicDetail> getDynamicDatas() {
        return dynamicDatas;
    }

    public void setDynamicDatas(ArrayList<CircleDynamicDetail> dynamicDatas) {
        this.dynamicDatas = dynamicDatas;
    }
}
