/*
 * Wraps an UpdateInfoEntity given to the constructor in a public field that callers may reassign.
 */
package com.pelnemex.lifehelper.event;

import com.pelnemex.lifehelper.entity.UpdateInfoEntity;

public class NewVersionTipEvent {

    public NewVersionTipEvent(UpdateInfoEntity updateInfoEntity){
        this.updateInfoEntity = updateInfoEntity;
    }

    public UpdateInfoEntity updateInfoEntity;

}
