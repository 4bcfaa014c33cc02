/*
 * Event object wrapping one UpdateInfoEntity, passed to the constructor and read through a public
 * field.
 */
package com.pelnemex.lifehelper.event;

import com.pelnemex.lifehelper.entity.UpdateInfoEntity;

public class DownLoadApkEvent {
    public  DownLoadApkEvent(UpdateInfoEntity updateInfoEntity){
        this.updateInfoEntity  = updateInfoEntity;
    }

    public UpdateInfoEntity updateInfoEntity;
}
