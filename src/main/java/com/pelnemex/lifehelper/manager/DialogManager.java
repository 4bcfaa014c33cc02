/*
 * Builds the app's custom dialogs and wires each one's buttons or list rows back to
 * caller-supplied callbacks. Most factories follow the same steps: create a Dialog with the shared
 * stytle_update_Dialog style, set a layout into its window, find the views, attach click
 * listeners, set the window width to a fraction of Tools.getScreenWidth, and return the Dialog.
 * The confirm, input, video-share, permission and privacy dialogs call show() themselves; the
 * others are returned unshown for the caller to show. Results travel back through
 * EventStateChangeListener, a View.OnClickListener (the input dialog passes its text as the
 * clicked view's tag) or the nested listener interfaces. The type dialog reads and changes
 * EventManager's type list and posts an EventBus event, and a week-detail pick in the repeat
 * dialog chains into the week dialog.
 */
package com.pelnemex.lifehelper.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.dialog.PolicyAndPrivacyDialog;
import com.pelnemex.lifehelper.entity.EventTypeEntity;
import com.pelnemex.lifehelper.entity.RemindRepeatEntity;
import com.pelnemex.lifehelper.entity.SelectTextEntity;
import com.pelnemex.lifehelper.event.EventTypeDel;
import com.pelnemex.lifehelper.manager.adapter.TypeAdapter;
import com.pelnemex.lifehelper.ui.adapter.RemindRepeatNewAdapter;
import com.pelnemex.lifehelper.ui.adapter.SelectTextAdapter;
import com.pelnemex.lifehelper.ui.base.interface_package.EventStateChangeListener;
import com.pelnemex.lifehelper.ui.base.interface_package.ShareOptionListener;
import com.pelnemex.lifehelper.utils.AndroidFileUtil;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.Tools;
import com.pelnemex.lifehelper.widget.dragrecycleView.helper.SimpleItemTouchHelperCallback;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class DialogManager {

    /**
     * Width fraction used by the two repeat dialogs; the other dialogs write 0.85 or 0.75 inline.
     * For example, 1080 px × 0.85 = 918 px after the int cast.
     */
    private static final float DIALOG_WIDTH_PERCENT = 0.85f;
    /**
     * Created eagerly when the class loads, and the constructor is private, so this is the only
     * instance. It holds no per-call state: every method builds new views, so dialogs from
     * separate calls do not affect each other.
     */
    private static DialogManager manager = new DialogManager();

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return manager;
    }

    /**
     * Lists the animation titles from EventManager.getResmAnimates(), marks the current one, and
     * reports the tapped row's position. animateType is compared with row positions, and -1 marks
     * the last row. The dialog is returned unshown.
     */
    public Dialog getAnimateDialog(final int animateType, final Context context, final EventStateChangeListener listener) {
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_animate_layout);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The array holds string resource ids, and its length sets the row count.
        final int[] titles = EventManager.getInstance().getResmAnimates();
        RecyclerView animate_list = window.findViewById(R.id.dialog_animate_recycleView);

        animate_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        TextView title_tv = window.findViewById(R.id.setting_title_tv);
        title_tv.setText(R.string.animation);
        animate_list.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_animate_layout, null, false);

                return new ItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                itemHolder.mTv_title.setText(titles[position]);

                // Example: with 5 titles and animateType -1, only position 4 shows the check mark;
                // with animateType 2, only row 2 does. Both branches set visibility because
                // recycled rows keep whatever state their last bind left.
                if (animateType == position ||
                        (animateType == -1 && position == titles.length - 1)) {
                    itemHolder.mIv_select.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.mIv_select.setVisibility(View.INVISIBLE);
                }

                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the null check, so a tap closes it even
                        // when no listener was given.
                        dialog.dismiss();
                        if (listener == null) return;
                        listener.onSelectAnimateType(position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return titles.length;
            }

            // Caches the title and check-mark views once per row view, so binding does not look
            // them up again.
            class ItemViewHolder extends RecyclerView.ViewHolder {

                private TextView mTv_title;
                private ImageView mIv_select;

                public ItemViewHolder(View itemView) {
                    super(itemView);
                    mTv_title = (TextView) itemView.findViewById(R.id.item_title);
                    mIv_select = (ImageView) itemView.findViewById(R.id.item_select);

                }
            }
        });


        // 85% of the screen width, for example 1080 → 918 px. The size only takes effect once
        // setAttributes writes the modified params back.
        lp.width = (int) (0.85 * Tools.getScreenWidth(context));
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Shows the stored event types in a sortable list. A row tap picks a type. The edit button
     * switches the adapter into edit mode, where rows can be deleted. The add button opens the
     * input dialog to create a type. The current type and the list read from EventManager go to
     * TypeAdapter.
     */
    public Dialog getTypeDialog(int type, final Context context, final EventStateChangeListener listener) {
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_type_pop_layout);
        WindowManager.LayoutParams lp = window.getAttributes();
        final List<EventTypeEntity> list = EventManager.getInstance().getTypeList();
        RecyclerView animate_list = window.findViewById(R.id.dialog_animate_recycleView);
        // Writes each type's value and order to the log under the tag "ooo", between marker lines.
        // It has no effect on the dialog.
        Log.d("ooo", ">>>>>>>>>>>>>>>>>>");
        for (int i = 0; i < list.size(); i++) {
            Log.d("ooo", "title:" + list.get(i).type_value + " order:" + list.get(i).type_order);

        }
        Log.d("ooo", "<<<<<<<<<<<<<<<<<<<<");
        animate_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        TypeAdapter.TypeAdapterClickListener typeClickListener = new TypeAdapter.TypeAdapterClickListener() {
            @Override
            public void itemClicked(EventTypeEntity entity) {
                // The method returns before dismiss, so without a listener a row tap leaves the
                // dialog open.
                if (listener == null) return;
                dialog.dismiss();
                listener.onSelectEventType(entity);
            }

            @Override
            public void itemDeleted(final TypeAdapter adapter, final EventTypeEntity entity) {

                // Deletion goes through the confirm dialog, which shows itself. Only on confirm is
                // the type removed by id in EventManager. The list is then read again so the
                // adapter reflects what is stored, and EventTypeDel is posted on the default
                // EventBus so subscribers elsewhere can react to the removed type.
                getDelectDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventManager.getInstance().delType(entity.type_id);
                        List<EventTypeEntity> newList = EventManager.getInstance().getTypeList();
                        if (adapter != null) {
                            adapter.updateTypeList(newList);
                        }
                        EventBus.getDefault().post(new EventTypeDel(entity));
                    }
                }, R.string.delect_type_title, R.string.delect_type_tip).show();
            }

            @Override
            public void finishSort(TypeAdapter adapter, List<EventTypeEntity> list) {


            }
        };
        // The final argument false is passed as given, while the edit state is switched later
        // through setEditMode.
        final TypeAdapter adapter = new TypeAdapter(context, list, type, typeClickListener, false);
        animate_list.setAdapter(adapter);
        // Drag support: SimpleItemTouchHelperCallback wraps the adapter, the ItemTouchHelper is
        // attached to the RecyclerView, and the helper is also handed to the adapter through
        // setItemTouchHelper.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(animate_list);
        adapter.setItemTouchHelper(itemTouchHelper);

        final ImageView dialog_type_edit = window.findViewById(R.id.dialog_type_edit);
        final TextView dialog_finish = window.findViewById(R.id.dialog_finish);
        final ImageView dialog_type_add = window.findViewById(R.id.dialog_type_add);
        // Finish starts hidden. The edit and finish buttons swap visibility, so normal mode shows
        // edit and add, and edit mode shows only finish.
        dialog_finish.setVisibility(View.GONE);
        dialog_type_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setEditMode(true);
                dialog_finish.setVisibility(View.VISIBLE);
                dialog_type_edit.setVisibility(View.GONE);
                dialog_type_add.setVisibility(View.GONE);
            }
        });

        dialog_type_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input dialog shows itself, and its text arrives as the tag of the clicked
                // view. Null or empty text is ignored, so no blank type is added. Otherwise the
                // type is added and the list is re-read into the adapter.
                getInputDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String inputTxt = (String) v.getTag();
                        if (inputTxt != null && inputTxt.length() > 0) {
                            EventManager.getInstance().addType(inputTxt);
                            List<EventTypeEntity> newList = EventManager.getInstance().getTypeList();
                            adapter.updateTypeList(newList);
                        }
                    }
                }).show();
            }
        });
        dialog_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setEditMode(false);
                dialog_finish.setVisibility(View.GONE);
                dialog_type_edit.setVisibility(View.VISIBLE);
                dialog_type_add.setVisibility(View.VISIBLE);
            }
        });
        // Same 85% width as the other list dialogs.
        lp.width = (int) (0.85 * Tools.getScreenWidth(context));
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Reuses the animation list layout with the display_unit title to choose a display unit. type
     * is the row index of the current unit, and the tapped position is reported through
     * onSelectUnit.
     */
    public Dialog getUnitDialog(int type, final Context context, final EventStateChangeListener listener) {
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_animate_layout);
        WindowManager.LayoutParams lp = window.getAttributes();
        // String resource ids for the unit names. The row count equals the array length.
        final int[] titles = EventManager.getInstance().getResUnits();
        final int unit_position = type;
        RecyclerView animate_list = window.findViewById(R.id.dialog_animate_recycleView);

        animate_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        TextView title_tv = window.findViewById(R.id.setting_title_tv);
        title_tv.setText(R.string.display_unit);
        animate_list.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_animate_layout, null, false);

                return new ItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                itemHolder.mTv_title.setText(titles[position]);
                // The selected row gets the check mark and color_select. Every other row is reset
                // to a hidden mark and black text, which recycled rows need so they do not keep a
                // stale highlight.
                if (unit_position == position) {
                    itemHolder.mIv_select.setVisibility(View.VISIBLE);
                    itemHolder.mTv_title.setTextColor(Tools.getColor(R.color.color_select));
                } else {
                    itemHolder.mIv_select.setVisibility(View.INVISIBLE);
                    itemHolder.mTv_title.setTextColor(Tools.getColor(R.color.black));
                }

                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses first and reports the position only when a listener exists.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSelectUnit(position);
                        }

                    }
                });
            }

            @Override
            public int getItemCount() {
                return titles.length;
            }

            class ItemViewHolder extends RecyclerView.ViewHolder {

                private TextView mTv_title;
                private ImageView mIv_select;

                public ItemViewHolder(View itemView) {
                    super(itemView);
                    mTv_title = (TextView) itemView.findViewById(R.id.item_title);
                    mIv_select = (ImageView) itemView.findViewById(R.id.item_select);

                }
            }
        });


        // 85% of the screen width, applied through setAttributes.
        lp.width = (int) (0.85 * Tools.getScreenWidth(context));
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Two-button confirm dialog that takes string resource ids. title fills the message view, and
     * operate labels the confirm button. The dialog is already showing when it is returned.
     */
    public Dialog getDelectDialog(Context context, final View.OnClickListener listener, int title, int operate) {
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        //设置对话框的布局
        window.setContentView(R.layout.dialog_delect_collect);
        //设置dialog大小
        WindowManager.LayoutParams lp = window.getAttributes();
        // 75% of the screen width, for example 1080 → 810 px.
        lp.width = (int) (0.75 * Tools.getScreenWidth(context));
        //获取对话框中各个控件

        TextView canle_tv = window.findViewById(R.id.dialog_cancle);
        TextView sure_tv = window.findViewById(R.id.dialog_sure);
        TextView content_tv = window.findViewById(R.id.dialog_continue);

        content_tv.setText(title);
        sure_tv.setText(operate);
        //取消按钮
        canle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //确定按钮
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback. The listener receives the confirm TextView as its
                // view argument.
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(v);

            }
        });
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Same flow as the resource-id overload, but it takes ready-made strings for the message and
     * the confirm label.
     */
    public Dialog getDelectDialog(Context context, final View.OnClickListener listener, String title, String operate) {
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        //设置对话框的布局
        window.setContentView(R.layout.dialog_delect_collect);
        //设置dialog大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (0.75 * Tools.getScreenWidth(context));
        //获取对话框中各个控件

        TextView canle_tv = window.findViewById(R.id.dialog_cancle);
        TextView sure_tv = window.findViewById(R.id.dialog_sure);
        TextView content_tv = window.findViewById(R.id.dialog_continue);

        content_tv.setText(title);
        sure_tv.setText(operate);
        //取消按钮
        canle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //确定按钮
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(v);

            }
        });
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Single-field text entry, shown before returning. Cancel only dismisses. Confirm dismisses
     * and hands the entered text to the listener through the clicked view's tag.
     */
    public Dialog getInputDialog(Context context, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        //设置对话框的布局
        window.setContentView(R.layout.dialog_input_text);
        //设置dialog大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (0.75 * Tools.getScreenWidth(context));
        //获取对话框中各个控件

        TextView canle_tv = window.findViewById(R.id.dialog_cancle);
        TextView sure_tv = window.findViewById(R.id.dialog_sure);
        TextView content_tv = window.findViewById(R.id.dialog_continue);
        final EditText dialog_input_type = window.findViewById(R.id.dialog_input_type);
        //取消按钮
        canle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //确定按钮，输入内容通过tag传给回调
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The text may be an empty string. getTypeDialog's caller checks the length before
                // using it.
                String type = dialog_input_type.getText().toString();
                if (listener != null) {
                    // The tag is set on the confirm view just before the callback, so the listener
                    // must read it from the view it receives.
                    v.setTag(type);
                    listener.onClick(v);
                }

            }
        });
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Asks for a title and a description for video sharing, prefilled from the values
     * SharePreferenceUtils returns. The entered pair goes to OnShareVideoListener; this method
     * does not write the values back itself.
     */
    public Dialog getShareVideoSetting(Context context, final OnShareVideoListener listener) {
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        //设置对话框的布局
        window.setContentView(R.layout.dialog_input_video);
        //设置dialog大小
        WindowManager.LayoutParams lp = window.getAttributes();
        //获取屏幕宽度
        lp.width = (int) (0.75 * Tools.getScreenWidth(context));

        final TextView canle_tv = window.findViewById(R.id.dialog_cancle);
        final TextView sure_tv = window.findViewById(R.id.dialog_sure);
        TextView content_tv = window.findViewById(R.id.dialog_continue);
        final EditText dialog_input_title = window.findViewById(R.id.dialog_input_title);
        final EditText dialog_input_desc = window.findViewById(R.id.dialog_input_desc);

        String oldTitle = SharePreferenceUtils.getInstance().getVideoShareTitle();
        String oldDesc = SharePreferenceUtils.getInstance().getVideoShareDesc();

        dialog_input_title.setText(oldTitle);
        dialog_input_desc.setText(oldDesc);
        //取消按钮
        canle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //确定按钮
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = dialog_input_title.getText().toString();
                String desc = dialog_input_desc.getText().toString();
                // If either field is empty, a toast asks for complete input and the method returns
                // before dismiss. The dialog stays open so the user can correct the input.
                if (title == null || title.length() == 0 || desc == null || desc.length() == 0) {
                    Toast.makeText(context, "请输入完整内容", Toast.LENGTH_LONG).show();
                    return;
                }
                dialog.dismiss();
                if (listener != null)
                    listener.onVideoShareSetting(title, desc);

            }
        });
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }


    /**
     * Receives the title and description from getShareVideoSetting, both non-empty at that point.
     */
    public interface OnShareVideoListener {
        void onVideoShareSetting(String title, String desc);
    }

    /**
     * Offers view and share options for a recorded video plus a cancel button. The dialog is
     * returned unshown at 85% width.
     */
    public Dialog getRecordVideoOptionDialog(Context context, final View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_video_option);
        WindowManager.LayoutParams lp = window.getAttributes();
        final TextView view_record_video_tv = window.findViewById(R.id.view_record_video_tv);
        final TextView share_record_video_tv = window.findViewById(R.id.share_record_video_tv);
        TextView cancel_tv = window.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view_record_video_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The tapped TextView itself is passed, so one listener can tell the two options
                // apart by the view it gets. The listener is called without a null check, so a
                // caller must supply one.
                onClickListener.onClick(view_record_video_tv);
            }
        });
        share_record_video_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClickListener.onClick(share_record_video_tv);
            }
        });

        lp.width = (int) (0.85 * Tools.getScreenWidth(context));

        window.setAttributes(lp);
        return dialog;
    }

    /***
     * 事件操作（分享/编辑/删除）弹框
     * @param context
     * @return
     */
    public Dialog getEventsOptionDialog(Context context, final ShareOptionListener listener) {
        // Options dialog returned unshown. Each option dismisses the dialog and then calls the
        // matching ShareOptionListener method.
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_event_option);
        WindowManager.LayoutParams lp = window.getAttributes();
        final TextView share_event_tv = window.findViewById(R.id.share_event_tv);
        final TextView edit_event_tv = window.findViewById(R.id.edit_event_tv);
        final TextView delete_event_tv = window.findViewById(R.id.delete_event_tv);
        TextView cancel_tv = window.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The listener is called without a null check, so getEventsOptionDialog needs a non-null
        // ShareOptionListener.
        share_event_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onShareClicked();
            }
        });
        edit_event_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onEditClicked();
            }
        });
        delete_event_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onDeleteClicked();
            }
        });

        lp.width = (int) (0.85 * Tools.getScreenWidth(context));

        window.setAttributes(lp);
        return dialog;
    }

    /***
     * 手动选择录屏时长
     * @param context
     * @param captureScreenListener
     * @return
     */
    public Dialog getCaptueScreenDialog(Context context, final CaptureScreenListener captureScreenListener) {
        // The selection state lives only in the views' selected flags. There are four duration
        // buttons, a yes/no pair for audio and a yes/no pair for showing the recording, and the
        // begin button reads these flags when tapped.
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_capture_screen);
        WindowManager.LayoutParams lp = window.getAttributes();
        ImageView close_iv = window.findViewById(R.id.close_iv);
        final TextView ten_tv = window.findViewById(R.id.ten_tv);
        final TextView fifteen_tv = window.findViewById(R.id.fifteen_tv);
        final TextView thirty_tv = window.findViewById(R.id.thirty_tv);
        final TextView sixty_tv = window.findViewById(R.id.sixty_tv);
        final TextView yes_tv = window.findViewById(R.id.yes_tv);
        final TextView no_tv = window.findViewById(R.id.no_tv);
        final TextView showrecord_yes_tv = window.findViewById(R.id.showrecord_yes_tv);
        final TextView showrecord_no_tv = window.findViewById(R.id.showrecord_no_tv);

        // Defaults: 15 seconds, audio yes, show-recording yes. Each group therefore starts with
        // exactly one selected option.
        fifteen_tv.setSelected(true);
        yes_tv.setSelected(true);
        showrecord_yes_tv.setSelected(true);
        // The duration buttons act as a radio group. Each click selects its own button and clears
        // the other three, which keeps exactly one duration selected.
        ten_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ten_tv.setSelected(true);
                fifteen_tv.setSelected(false);
                thirty_tv.setSelected(false);
                sixty_tv.setSelected(false);
            }
        });
        // Each yes/no pair also toggles as a radio pair, so exactly one of the two stays selected.
        yes_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yes_tv.setSelected(true);
                no_tv.setSelected(false);
            }
        });
        no_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yes_tv.setSelected(false);
                no_tv.setSelected(true);
            }
        });
        showrecord_yes_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showrecord_yes_tv.setSelected(true);
                showrecord_no_tv.setSelected(false);
            }
        });
        showrecord_no_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showrecord_yes_tv.setSelected(false);
                showrecord_no_tv.setSelected(true);
            }
        });
        fifteen_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ten_tv.setSelected(false);
                fifteen_tv.setSelected(true);
                thirty_tv.setSelected(false);
                sixty_tv.setSelected(false);
            }
        });
        thirty_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ten_tv.setSelected(false);
                fifteen_tv.setSelected(false);
                thirty_tv.setSelected(true);
                sixty_tv.setSelected(false);
            }
        });
        sixty_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ten_tv.setSelected(false);
                fifteen_tv.setSelected(false);
                thirty_tv.setSelected(false);
                sixty_tv.setSelected(true);
            }
        });
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView beginrecordBtn = window.findViewById(R.id.beginrecord_tv);
        View.OnClickListener beginRecordListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Duration is found by checking ten, thirty and sixty in turn and falling back to
                // 15. For example, if thirty_tv is selected, seconds = 30; if only fifteen_tv is
                // selected, no branch matches and seconds = 15.
                int seconds;
                if (ten_tv.isSelected()) {
                    seconds = 10;
                } else if (thirty_tv.isSelected()) {
                    seconds = 30;
                } else if (sixty_tv.isSelected()) {
                    seconds = 60;
                } else {
                    seconds = 15;
                }
                // The flags come from the "no" buttons. Because each pair always has one option
                // selected, true here means "yes" is selected.
                boolean isAudio = !no_tv.isSelected();
                boolean showRecord = !showrecord_no_tv.isSelected();
                // The listener runs before dismiss, while the dialog is still showing.
                if (captureScreenListener != null) {
                    captureScreenListener.wilbeginRecord(seconds, isAudio, showRecord);
                }
                dialog.dismiss();
            }
        };
        beginrecordBtn.setOnClickListener(beginRecordListener);
        // 85% width, applied through setAttributes.
        lp.width = (int) (0.85 * Tools.getScreenWidth(context));
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * 获取使用loading登录提示框
     *
     * @return
     */
    public Dialog getLoadingDialog(Context context) {
        // Returns an unshown dialog holding only the loading layout, with no width change and no
        // listeners. The caller shows and dismisses it.
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.a_login_loading);
        return dialog;
    }

    public Dialog getShareRemindLinkDialog(Context context, final String linkurl) {

        // Displays a link with a share button and a close icon. The dialog is returned unshown at
        // 85% width.
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_share_remind_link);
        WindowManager.LayoutParams lp = window.getAttributes();
        ImageView close_iv = window.findViewById(R.id.close_iv);
        TextView sharelink_tv = window.findViewById(R.id.sharelink_tv);
        TextView linurl_tv = window.findViewById(R.id.linurl_tv);
        linurl_tv.setText(linkurl);
        sharelink_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Sharing dismisses the dialog and starts an ACTION_SEND intent with the link as
                // plain-text EXTRA_TEXT, so the system offers apps that accept shared text.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, linkurl);
                intent.setType("text/plain");
                context.startActivity(intent);
            }
        });
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lp.width = (int) (0.85 * Tools.getScreenWidth(context));
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Opens a local file path in an external viewer app. Any failure is caught and shown as a
     * toast, so the method never throws.
     */
    public void openFileNew(String url, Context context) {
        try {
            File file = new File(url);
            //判断版本是否是7.0以上
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= 24) {//如果SDK在24以上使用FileProvider
                // The authority is the package name plus ".fileprovider", for example "com.x" →
                // "com.x.fileprovider". getUriForFile throws if no provider with that authority
                // covers the path, and the catch below handles that case.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

            } else {//否则，使用Uri.fromFile
                uri = Uri.fromFile(file);
            }
            //临时授予该Uri所代表文件的读取权限
            context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant on the intent lets the receiving viewer read the content Uri.
            // NEW_TASK is added as well.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Log.d("sss","opneFile: uri " + uri.toString()) ;
            // The MIME type comes from the path through AndroidFileUtil, so the system can choose
            // a viewer suited to the file type.
            String type = AndroidFileUtil.getMIMEtype(url) ;
            intent.setDataAndType(uri, type);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.d("sss","loadAccessorySuccess: error " + e.toString()) ;
            Toast.makeText(context, "无法打开该文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开文件提示弹框
     */
    public void ShowOpenFileDialg(final Context context, final String audioFilePath, int title, int hitValue) {

        // Yes/no prompt shown immediately, with its title and message from resource ids. The
        // negative button, labelled no_audio, has an empty handler, so it only closes the dialog,
        // which AlertDialog does by default on a button click. The positive button opens
        // audioFilePath through openFileNew.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(context.getResources().getString(hitValue));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.no_audio), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openFileNew(audioFilePath, context);
            }
        });
        alertDialog.show();
    }

    /**
     * Lets the user choose the weekdays for a weekly repeat. Rows come from week_detail. If
     * nothing in week_detail is selected, the day of dateTime is preselected. Confirm sends the
     * adapter's selection to onSelectWeekDetail. The dialog is returned unshown.
     */
    public Dialog getWeekRepeatDialog(final Context context, final EventStateChangeListener listener, String week_detail, DateTime dateTime) {
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        //设置对话框的布局
        window.setContentView(R.layout.dialog_grid_repeat);
        //设置dialog大小
        WindowManager.LayoutParams lp = window.getAttributes();
        // Height wraps the content, and the width is set further down.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        final List<SelectTextEntity> repeatList = EventManager.getInstance().getWeekList(context,week_detail);
        final SelectTextAdapter repeatAdapter = new SelectTextAdapter(context,repeatList,true);
        boolean hasSelected = false;
        // Marks every entry that EventManager already flagged as selected. A null list skips this
        // loop and leaves hasSelected false.
        if (repeatList!=null){
            for (int i=0 ;i<repeatList.size();i++){
                if (repeatList.get(i).isSelect()){
                    repeatAdapter.addSelectPositon(i);
                    hasSelected = true;
                }
            }
        }
        //没有已选项时默认选中当天（周日对应位置0）
        if (!hasSelected){
            // Joda's getDayOfWeek runs from 1 (Monday) to 7 (Sunday). Sunday maps to position 0,
            // and any other day keeps its number, so Wednesday (3) selects row 3 and the rows run
            // from Sunday to Saturday.
            int weekOfDay = dateTime.getDayOfWeek();
            if (weekOfDay == 7){
                repeatAdapter.addSelectPositon(0);
            }else {
                repeatAdapter.addSelectPositon(weekOfDay);
            }
        }

        // A single-entry report only dismisses the dialog. A list report is forwarded to
        // onSelectWeekDetail and logged as "choose_week_detail" through ConsultationManager, so
        // the listener can receive updates before confirm is tapped.
        repeatAdapter.setOnTextSelectListener(new OnTextSelectListener() {
            @Override
            public void onSelect(SelectTextEntity entity) {
                dialog.dismiss();
            }

            @Override
            public void onSelect(List<SelectTextEntity> list) {
                if (listener != null) {
                    listener.onSelectWeekDetail(list);
                    ConsultationManager.getBlvlogSimple("choose_week_detail");
                }
            }

        });

        RecyclerView animate_list = window.findViewById(R.id.dialog_repeat_recycleView);
        animate_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        animate_list.setAdapter(repeatAdapter);

        TextView cancel_tv = window.findViewById(R.id.grid_picker_button_cancel);
        TextView confirm_tv = window.findViewById(R.id.grid_picker_button_confirm);

        TextView title_tv  = window.findViewById(R.id.dialog_title_tv);
        title_tv.setText(R.string.week_detail);

        //取消按钮
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Confirm dismisses and forwards getSelects(). Cancel forwards nothing, though list
        // reports the adapter already sent have reached the listener.
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSelectWeekDetail(repeatAdapter.getSelects());
                }
            }
        });

        // Width = screen width × DIALOG_WIDTH_PERCENT, for example 1080 × 0.85 → 918 px.
        lp.width = (int) (Tools.getScreenWidth(context) * DIALOG_WIDTH_PERCENT);

        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Picks a repeat type for a reminder. A row pick either returns the type through
     * onSelectRepeatType or, for the week-detail type, opens the week dialog. The dialog is
     * returned unshown.
     */
    public Dialog getRepeatDialog(int repeat_type, String week_detail,final Context context, final EventStateChangeListener listener,final DateTime dateTime) {
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        //设置对话框的布局
        window.setContentView(R.layout.dialog_grid_repeat);
        //设置dialog大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        final List<RemindRepeatEntity> repeatList = EventManager.getInstance().getRepeatList(context,week_detail);
        // The third adapter argument is false here, while the week dialog passes true to its
        // adapter.
        final RemindRepeatNewAdapter repeatAdapter = new RemindRepeatNewAdapter(context,repeatList,false);
        repeatAdapter.setOnRemindRepeatSelectListener(new OnRemindRepeatSelectListener() {
            @Override
            public void onSelect(List<RemindRepeatEntity> entities) {

            }

            @Override
            public void onSelect(RemindRepeatEntity entity) {
               // Every single pick closes this dialog first. The week-detail type opens
               // getWeekRepeatDialog with the same listener, week_detail and dateTime, so the
               // weekday choice reaches the same listener through onSelectWeekDetail, and
               // onSelectRepeatType is not called for it here.
               dialog.dismiss();
               //重复类型8表示按周自定义，继续弹出星期选择框
               if(entity.getRepeatType()==EventManager.REPEAT_TYPE_WEEKDETAIL){
                   Dialog weekDialog = getWeekRepeatDialog(context,listener,week_detail,dateTime);
                   weekDialog.show();
               }else if(listener != null) {
                   listener.onSelectRepeatType(entity);
               }
           }
        });
        // repeat_type goes straight to setSelectPositon, so it is treated as a row index into the
        // list from getRepeatList.
        repeatAdapter.setSelectPositon(repeat_type);
        RecyclerView animate_list = window.findViewById(R.id.dialog_repeat_recycleView);
        animate_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        animate_list.setAdapter(repeatAdapter);

        LinearLayout multi_choice_ll = window.findViewById(R.id.multi_choice_ll);

        View multi_choice_vv = window.findViewById(R.id.multi_choice_vv);

        TextView title_tv  = window.findViewById(R.id.dialog_title_tv);
        title_tv.setText(R.string.notify_setting);
        // The multi_choice views are hidden, and this method wires no confirm or cancel button, so
        // picking a row is the only path here that reports a result.
        multi_choice_vv.setVisibility(View.GONE);
        multi_choice_ll.setVisibility(View.GONE);
        lp.width = (int) (Tools.getScreenWidth(context) * DIALOG_WIDTH_PERCENT);

        window.setAttributes(lp);
        return dialog;
    }

    public Dialog getPrivacyDialog(Context context, final View.OnClickListener listener) {

        // Delegates to PolicyAndPrivacyDialog with jump-to-login off, passes the listener through,
        // and shows the dialog before returning it.
        PolicyAndPrivacyDialog dialog = new PolicyAndPrivacyDialog(context);
        dialog.setJumpLogin(false);
        dialog.setOnClickListener(listener);
        dialog.show();
        return dialog;

    }

    /**
     * 获取权限提醒设置弹框
     * @param context
     * @param listener
     * @param title
     * @param operate
     * @return
     */
    public Dialog getRecordPermDialog(Context context, final View.OnClickListener listener, String title, String operate){

        // Same confirm pattern as getDelectDialog, but with separate title and description views.
        // It is shown before returning, at 75% width.
        final Dialog dialog = new Dialog(context, R.style.stytle_update_Dialog);
        Window window = dialog.getWindow();
        //设置对话框的布局
        window.setContentView(R.layout.dialog_confirm_record_perm);
        //设置dialog大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (0.75 * Tools.getScreenWidth(context));
        //获取对话框中各个控件

        TextView canle_tv = window.findViewById(R.id.dialog_cancle);
        TextView sure_tv = window.findViewById(R.id.dialog_sure);
        TextView title_tv = window.findViewById(R.id.dialog_title);
        TextView desc_tv = window.findViewById(R.id.dialog_desc);

        title_tv.setText(title);
        desc_tv.setText(operate);
        //取消按钮
        canle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //确定按钮
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then passes the confirm TextView to the listener if one was
                // given.
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(v);

            }
        });
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Called by getCaptueScreenDialog's begin button before it dismisses. seconds is 10, 15, 30 or
     * 60, and the two flags are true when the matching "yes" option was selected.
     */
    public interface CaptureScreenListener {
        void wilbeginRecord(int seconds, boolean isAudio, boolean showRecord);
    }

    /**
     * In getWeekRepeatDialog, the single-entity callback only dismisses, and the list callback
     * forwards the current selection to the listener.
     */
    public interface OnTextSelectListener {
        void onSelect(SelectTextEntity entity);
        void onSelect(List<SelectTextEntity> entityList);
    }
    /**
     * In getRepeatDialog, only the single-entity callback acts. The list callback is left empty
     * there.
     */
    public interface OnRemindRepeatSelectListener {
        void onSelect(RemindRepeatEntity entity);
        void onSelect(List<RemindRepeatEntity> entityList);
    }
}
