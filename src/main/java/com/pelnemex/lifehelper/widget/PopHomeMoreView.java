/*
 * Builds a PopupWindow listing the event types from EventManager, one text row per type, with the
 * colour marking the selected type id. Tapping a row reports that type to the
 * EventStateChangeListener and closes the window. createPopWindow must run before showAsLocation,
 * because mPopupWindow is only created there, and calling it again replaces the window. Every
 * dismissal is forwarded to the optional OnDismissListener.
 */
package com.pelnemex.lifehelper.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.EventTypeEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.ui.base.interface_package.EventStateChangeListener;
import com.pelnemex.lifehelper.utils.Tools;

import java.util.List;

/**
 * Home's event type filter: a drop-down list of the types (type_id 0 = all) with the current one
 * marked.
 */
public class PopHomeMoreView {

    private PopupWindow mPopupWindow;
    private OnDismissListener mOnDismissListener;

    public interface OnDismissListener {
        void onSwitchOhterWindow();

        /**
         * Called on every dismissal: a pick, a tap outside or the back key.
         */
        void onDismiss();
    }

    public PopHomeMoreView() {
    }

    public void createPopWindow(Activity activity, int selectedTypeId,
            final EventStateChangeListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.pop_home_more, null);
        LinearLayout typeList = (LinearLayout) contentView.findViewById(R.id.pop_home_more_list);
        List<EventTypeEntity> types = EventManager.getInstance().getTypeList();
        // Rows follow the order of getTypeList, and an empty list gives an empty window.
        for (final EventTypeEntity type : types) {
            TextView item = (TextView) inflater.inflate(R.layout.item_pop_home_more, typeList, false);
            item.setText(type.type_value);
            item.setTextColor(Tools.getColor(
                    type.type_id == selectedTypeId ? R.color.color_select : R.color.black));
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is told first. The window then dismisses, which also reaches
                    // onDismiss through the listener set below.
                    listener.onSelectEventType(type);
                    mPopupWindow.dismiss();
                }
            });
            typeList.addView(item);
        }
        // Fixed at 150dp wide, with the height fitting the rows. The true argument makes it
        // focusable, so it receives the back key.
        mPopupWindow = new PopupWindow(contentView, Tools.dp2px(activity, 150f),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a tap outside and the back key dismiss the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    /**
     * Drops the window down below the anchor, centred on it.
     */
    public void showAsLocation(View anchor) {
        // The x offset centres the window under the anchor. A 400px anchor and a 300px window
        // shift it 50px right; an anchor narrower than the window gives a negative shift to the
        // left.
        mPopupWindow.showAsDropDown(anchor, (anchor.getWidth() - mPopupWindow.getWidth()) / 2, 0);
    }
}
