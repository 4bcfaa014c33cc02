/*
 * Callback that receives a chosen server resource together with its type and position.
 */
package com.pelnemex.lifehelper.ui.base.interface_package;

import com.pelnemex.lifehelper.entity.ServerResourceWrapper;

public interface SelectServerResourceListerner {

    void selectServerResource(ServerResourceWrapper wrapper, int type, int position);
}
