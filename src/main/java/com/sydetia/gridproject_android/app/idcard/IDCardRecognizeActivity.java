package com.sydetia.gridproject_android.app.idcard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Stands in for the ID-card recognition screen. The card's photo is taken with Android's own
 * capture intent; reading it needs the outside OCR service on the ID-card host
 * (HostType.TYPE_ID_CARD, keys in Config), which is not part of this app, so this stand-in answers
 * that no card was read: it finishes without result code 1 and ID_CARD_INFO stays empty, leaving
 * the form as typed.
 */
public class IDCardRecognizeActivity extends Activity {

    /** The recognised card as JSON (name, sex, birth, id, nation), set when the result code is 1. */
    public static String ID_CARD_INFO;

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File photo = new File(getExternalFilesDir(null), "id_card.jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            Toast.makeText(this, "未识别到身份证信息", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
