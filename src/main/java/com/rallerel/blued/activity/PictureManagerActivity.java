/*
 * Shows a user's album as a three-column picture grid and, for the signed-in owner, lets pictures
 * be removed or added. onCreate reads the owner id and two parallel arrays of picture URLs and ids
 * from the intent, pairs them into BluedAlbum entries and hands the grid a PictureAdapter. When
 * the owner id matches the session uid, the right title toggles editMode, and the adapter is
 * redrawn to reflect it. Results from the picker, the camera and request 500 flow into
 * onActivityResult, which uploads a new photo or drops a deleted entry and sets hasChanged.
 * hasChanged later turns into RESULT_OK when the screen closes. The static accessors let the
 * listener, adapter and callback classes reach private state.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedAlbum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.PhotoHelper;
import unnamed.PictureAdapter;
import unnamed.PictureItemClickListener;
import unnamed.PictureUploadCallback;
import unnamed.ResponseCallback;
import unnamed.DialogUtils;
import unnamed.StringUtils;
import unnamed.UserApi;
import unnamed.UserSession;

public class PictureManagerActivity extends BaseActivity implements View.OnClickListener{
    private View titleBar;
    private TextView leftTitleView;
    private TextView centerTitleView;
    private TextView rightTitleView;

    private String simpleName;

    /**
     * Id of the album owner; it is compared with the session uid to decide whether edit controls
     * appear.
     */
    private String imgOid;
    /**
     * Kept in step with albums by refreshImageArrays, so entry i here and in imgPids describes
     * albums.get(i).
     */
    private String[] imgUrls;
    private String[] imgPids;
    public GridView pictureGrid;
    private PictureAdapter adapter;
    /**
     * Backing list shown by the grid; request 500 removes entries from it by position.
     */
    public List<BluedAlbum> albums = new ArrayList<BluedAlbum>();

    public boolean editMode = false;
    /**
     * Only the value 1 makes uploadPhoto send a file; with the default 0 the opened stream is
     * closed instead.
     */
    public int pendingAction = 0;
    public Dialog loadingDialog;
    /**
     * Set once a deletion result arrives; decides between RESULT_OK and RESULT_CANCELED on back or
     * the left title.
     */
    public boolean hasChanged;



    private String imagePath;
    private String cameraPath;

    /**
     * Response handler for uploadAlbumPhoto, built with this activity so it can reach its state
     * through the static accessors.
     */
    public ResponseCallback<String> uploadCallback = new PictureUploadCallback(this);

    // Accessors used by the listener, adapter and callback classes
    public static String getSimpleName(PictureManagerActivity activity) {
        return activity.simpleName;
    }

    public static String getImgOid(PictureManagerActivity activity) {
        return activity.imgOid;
    }

    public static String[] getImgUrls(PictureManagerActivity activity) {
        return activity.imgUrls;
    }

    public static String[] getImgPids(PictureManagerActivity activity) {
        return activity.imgPids;
    }

    public static PictureAdapter getAdapter(PictureManagerActivity activity) {
        return activity.adapter;
    }

    public static void setCameraPath(PictureManagerActivity activity, String cameraPath) {
        activity.cameraPath = cameraPath;
    }

    public static String getCameraPath(PictureManagerActivity activity) {
        return activity.cameraPath;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picture_manager);

        simpleName = PictureManagerActivity.class.getSimpleName();


        // Without extras, or with an empty img_oid, the activity finishes at once and returns
        // before any view is looked up.
        if(getIntent()!=null && getIntent().getExtras()!=null){
            Bundle bundle=getIntent().getExtras();
            imgOid = bundle.getString("img_oid");
            if(StringUtils.isEmpty(imgOid)){
                finish();
                return;
            }else{
                imgUrls = bundle.getStringArray("img_url");
                imgPids = bundle.getStringArray("img_pid");
                // Entries are only built when both arrays are present and non-empty; the loop runs
                // over imgUrls.length, so imgPids must be at least as long. For example, 3 URLs
                // and 3 ids give 3 albums.
                if(imgUrls!=null && imgUrls.length>0 && imgPids!=null && imgPids.length>0){
                    for(int i=0;i<imgUrls.length;i++){
                        BluedAlbum album=new BluedAlbum();
                        album.setUrl(imgUrls[i]);
                        album.setPid(imgPids[i]);
                        albums.add(album);
                    }
                }
                loadingDialog = DialogUtils.createLoadingDialog(this);
            }
        }else{
            finish();
            return;
        }


        titleBar = findViewById(R.id.title);
        leftTitleView = (TextView) titleBar.findViewById(R.id.left_title);
        centerTitleView = (TextView) titleBar.findViewById(R.id.center_title);
        rightTitleView = (TextView) titleBar.findViewById(R.id.right_title);

        leftTitleView.setOnClickListener(this);

        // The same owner check drives both the title text and whether the delete toggle is shown;
        // for other users the right title is hidden and never gets a click listener.
        if(imgOid.equals(UserSession.getUid())){
            centerTitleView.setText(R.string.picture_manager);
        }else{
            centerTitleView.setText(R.string.picture_one);
        }
        if(imgOid.equals(UserSession.getUid())) {
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText(R.string.picture_delete);
            rightTitleView.setTextColor(getResources().getColor(R.color.light_white));
            rightTitleView.setBackgroundResource(0);
            rightTitleView.setOnClickListener(this);
        }else{
            rightTitleView.setVisibility(View.GONE);
        }
        pictureGrid = (GridView) findViewById(R.id.picture_gridview);
        pictureGrid.setSelector(R.drawable.transparent_drawable);
        pictureGrid.setVerticalSpacing(2);
        pictureGrid.setGravity(Gravity.CENTER);
        pictureGrid.setFadingEdgeLength(0);
        pictureGrid.setHorizontalSpacing(2);
        pictureGrid.setCacheColorHint(getResources().getColor(R.color.transparent));
        pictureGrid.setFastScrollEnabled(true);
        pictureGrid.setOnItemClickListener(new PictureItemClickListener(this, (byte) 0));
        pictureGrid.setNumColumns(3);

        // The adapter gets imgOid so its cells can tell the owner's view from a visitor's.
        adapter=new PictureAdapter(this,imgOid);
        pictureGrid.setAdapter(adapter);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title:
                // Reports RESULT_OK only when at least one picture was deleted, so the caller
                // knows to reload.
                if (hasChanged) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.right_title:
                // Each tap flips editMode and swaps the label between delete and cancel;
                // notifyDataSetChanged makes the adapter redraw its cells for the new mode.
                if (editMode) {
                    editMode = false;
                    rightTitleView.setText(R.string.picture_delete);
                    adapter.notifyDataSetChanged();
                } else {
                    editMode = true;
                    rightTitleView.setText(R.string.cancel);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (hasChanged) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PhotoHelper.REQUEST_PICK:
                if (resultCode == RESULT_OK && data != null) {
                    // With no Uri, imagePath is cleared and nothing is uploaded.
                    if (data.getData() != null) {
                        imagePath = PhotoHelper.getPathFromUri(this, data.getData());
                        // A Uri that cannot be turned into a file path ends handling here without
                        // an upload.
                        if (StringUtils.isEmpty(imagePath)) {
                            return;
                        }
                        uploadPhoto();
                    } else {
                        imagePath = null;
                        uploadPhoto();
                    }
                }
                break;

            case PhotoHelper.REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    // If the camera path cannot be resolved, imagePath is cleared,
                    // and the emptiness check alone decides the upload.
                    try {
                        // cameraPath is the location stored through setCameraPath before the
                        // camera was launched.
                        imagePath = PhotoHelper.getCameraImagePath(this, cameraPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        imagePath = null;
                    }
                    if (!StringUtils.isEmpty(imagePath)) {
                        uploadPhoto();
                    }
                }
                break;

            case 500:
                // The deleted position comes back in "currentposition" and defaults to 0 when that
                // extra is missing.
                if (resultCode == RESULT_OK && data != null) {
                    hasChanged = true;
                    int currentIndex = data.getIntExtra("currentposition", 0);
                    albums.remove(currentIndex);
                    // The arrays are rebuilt before the redraw so the accessors return the shorter
                    // lists.
                    refreshImageArrays();
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Uploads the file at imagePath only when the path is non-empty, the file exists and can be
     * opened, and pendingAction is 1; each failed check ends the method quietly.
     */
    private void uploadPhoto() {
        if (!StringUtils.isEmpty(imagePath)) {
            new File(imagePath);
            if(new File(imagePath).exists()){
                File file = new File(imagePath);
                FileInputStream fis;
                try{
                    // If opening fails, nothing is uploaded.
                    fis = new FileInputStream(file);
                }catch(FileNotFoundException e){
                    e.printStackTrace();
                    fis = null;
                    return;
                }
                if (pendingAction == 1) {
                    // The open stream is handed to the API call; this method does not close it on
                    // this branch.
                    UserApi.uploadAlbumPhoto(uploadCallback, UserSession.getUid(), fis);
                } else {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Rebuilds both arrays from albums in list order. For example, after removing index 2 from
     * five albums, both arrays have length 4, and the entry that was at 3 is now at 2.
     */
    public final void refreshImageArrays(){
        imgUrls = new String[albums.size()];
        imgPids = new String[albums.size()];
        for(int i=0; i<albums.size(); i++){
            imgUrls[i]=albums.get(i).getUrl();
            imgPids[i]=albums.get(i).getPid();
        }
    }


}
