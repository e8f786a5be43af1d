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
        nameView = findViewById(R.id.tv_name);
        sizeView = findViewById(R.id.tv_size);
        dateView = findViewById(R.id.tv_date);
        closeButton = findViewById(R.id.btn_close);
    }
}
