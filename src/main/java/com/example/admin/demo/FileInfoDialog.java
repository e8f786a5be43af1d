package com.example.admin.demo;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.zampack.studio.deletecdatarecovery.R;

/**
 * The popup's Info: the caller fills the name, size and date views before show(), and wires the
 * close button.
 */
public class FileInfoDialog extends Dialog {
    TextView nameView;
    TextView sizeView;
    TextView dateView;
    Button closeButton;

    public FileInfoDialog(Context context) {
        super(context);
        setContentView(R.layout.file_info_dialog);
        nameView = (TextView) findViewById(R.id.tv_name);
        sizeView = (TextView) findViewById(R.id.tv_size);
        dateView = (TextView) findViewById(R.id.tv_date);
        closeButton = (Button) findViewById(R.id.btn_close);
    }
}
