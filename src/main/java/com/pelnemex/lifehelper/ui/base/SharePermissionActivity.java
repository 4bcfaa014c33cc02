/*
 * Base activity that asks for storage, or storage plus microphone, permissions through
 * EasyPermissions and reports the outcome to one stored PermissionAllowListener. A check method
 * returns true at once if the permissions are already held. Otherwise it stores the listener and
 * starts a request. The system result passes through onRequestPermissionsResult into
 * EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied here. The listener
 * field is shared by every request code, so a later check replaces an earlier listener.
 */
package com.pelnemex.lifehelper.ui.base;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.util.Log;

import androidx.annotation.NonNull;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.utils.CustomLog;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class SharePermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request codes decide which permission set and string a request uses and how a grant is
     * judged in onPermissionsGranted.
     */
    public static int REQUEST_SHARE_CODE = 102;
    public static int REQUEST_STORAGE_CODE = 101;
    public static int REQUEST_STORAGE_CODE_WITHAUDIO = 104;
    public static int REQUEST_ONLY_STORAGE_CODE = 103;

    public static final String[] PERMISSIONS_SELECT = { WRITE_EXTERNAL_STORAGE };

    public static final String[] PERMISSIONS_SELECT_WITH_AUDIO = {
            WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};

    public static final String[] PERMISSIONS_STORAGE = { WRITE_EXTERNAL_STORAGE };

    /**
     * Set in onPermissionsDenied from the platform's rationale answer; true there means the user
     * chose not to be asked again.
     */
    private boolean mIsImmediately = true;

    private PermissionAllowListener permissionAllowListener;

    /**
     * Returns true only when storage is already granted; false means the answer arrives later
     * through the listener, which is stored only on this path.
     */
    public boolean checkStoragePermission(PermissionAllowListener permissionAllowListener, int requestCode) {
        if (EasyPermissions.hasPermissions(SharePermissionActivity.this, PERMISSIONS_SELECT)) {
            // 已经申请过权限，做想做的事
           return true;
        } else {
            // Stored before the request so the result callbacks can reach the caller.
            this.permissionAllowListener = permissionAllowListener;
            // 没有申请过权限，现在去申请
            if (requestCode == REQUEST_STORAGE_CODE) {
                requestPermission(true,requestCode, TimeApplication.getInstance().getString(R.string.request_picture), SharePermissionActivity.PERMISSIONS_SELECT);
            } else if (requestCode == REQUEST_SHARE_CODE) {
                requestPermission(true,requestCode, TimeApplication.getInstance().getString(R.string.request_share), SharePermissionActivity.PERMISSIONS_SELECT);
            } else {
                requestPermission(true,requestCode, TimeApplication.getInstance().getString(R.string.request_picture), SharePermissionActivity.PERMISSIONS_STORAGE);
            }
        }

        return false;
    }

    /**
     * Same as checkStoragePermission, but requires both storage and audio.
     */
    public boolean checkStorageAudioPermission(PermissionAllowListener permissionAllowListener, int requestCode) {
        // A false result means the request was started and permissionAllow follows only once both
        // permissions are held.
        if (EasyPermissions.hasPermissions(SharePermissionActivity.this, PERMISSIONS_SELECT_WITH_AUDIO)) {
            // 已经申请过权限，做想做的事
            return true;
        } else {
            this.permissionAllowListener = permissionAllowListener;
            // 没有申请过权限，现在去申请
            requestPermission(true,requestCode, TimeApplication.getInstance().getString(R.string.request_share), SharePermissionActivity.PERMISSIONS_SELECT_WITH_AUDIO);
        }

        return false;
    }

    private void requestPermission(boolean immediately,int requestCode, String str, String[] perms) {
        if (immediately) {
            EasyPermissions.requestPermissions(SharePermissionActivity.this, "获取权限",
                    requestCode, perms);
        } else {
            if (requestCode == REQUEST_STORAGE_CODE) {
                EasyPermissions.requestPermissions(SharePermissionActivity.this, "获取权限",
                        requestCode, perms);
            } else {
                EasyPermissions.requestPermissions(SharePermissionActivity.this, "获取权限",
                        requestCode, perms);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.e("aaa", "申请权限被允许="+requestCode);
        // The combined code counts as granted only once storage and audio are both held, because
        // EasyPermissions also calls this when just part of the set was granted.
        if(REQUEST_STORAGE_CODE_WITHAUDIO == requestCode){
            if(EasyPermissions.hasPermissions(SharePermissionActivity.this, PERMISSIONS_SELECT_WITH_AUDIO)){
                // 通过权限了
                if(permissionAllowListener != null){
                    permissionAllowListener.permissionAllow();
                }
            }
        }else if(REQUEST_ONLY_STORAGE_CODE == requestCode){
            // The storage-only code counts as granted when exactly one permission came back.
            if(perms != null && perms.size() == 1){
                // 通过权限了
                if(permissionAllowListener != null){
                    permissionAllowListener.permissionAllow();
                }
            }
        }else {
            // Any other code counts as granted with at least one permission.
            if(perms != null && perms.size() >= 1){
                // 通过权限了
                if(permissionAllowListener != null){
                    permissionAllowListener.permissionAllow();
                }
            }
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.e("不在询问", "申请权限被拒绝="+requestCode);
        if(permissionAllowListener != null){
            // Android gives no rationale once the user chose never to be asked again. The
            // override below always answers false, so the platform's own answer is read.
            mIsImmediately = !super.shouldShowRequestPermissionRationale(perms.get(0));
            if(mIsImmediately){
                permissionAllowListener.permissionNoAsk();
                // Reset after reporting so the never-ask state does not carry into the next
                // denial.
                mIsImmediately = false;
            }else{
                permissionAllowListener.permissionCancel();
            }
        }else{
            // 拒绝权限，重新申请
            if (requestCode == REQUEST_STORAGE_CODE) {
                requestPermission(false,requestCode, TimeApplication.getInstance().getString(R.string.request_picture), SharePermissionActivity.PERMISSIONS_SELECT);
            } else if (requestCode == REQUEST_SHARE_CODE) {
                requestPermission(false,requestCode, TimeApplication.getInstance().getString(R.string.request_share), SharePermissionActivity.PERMISSIONS_SELECT);
            } else {
                requestPermission(false,requestCode, TimeApplication.getInstance().getString(R.string.request_picture), SharePermissionActivity.PERMISSIONS_STORAGE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CustomLog.e("不在询问onRequestPermissionsResult");
                // EasyPermissions sorts the result and calls back onPermissionsGranted or
                // onPermissionsDenied on this activity.
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String perm) {
        Log.e("不在询问","permission:"+perm);
        mIsImmediately = true;
        return false;
    }

    /**
     * One callback per outcome; the single stored instance receives whichever occurs.
     */
    public interface PermissionAllowListener{
        public void permissionAllow();
        public void permissionCancel();
        public void permissionNoAsk();
    }
}
