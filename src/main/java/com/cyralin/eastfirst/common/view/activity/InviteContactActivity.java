/*
 * Lists the phone's contacts and, on a tap, opens the SMS app addressed to that contact with an
 * invitation text. readContacts fills two lists in the same order: names for the adapter and
 * numbers in a field, so a row's position selects the number at the same index. The message is
 * built once from share_title, or a default made from app_name when the title is empty, followed
 * by a space and share_url.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录邀请：列出手机联系人，点一位用短信发出邀请（"share_title" 与 "share_url"，没有标题时用默认邀请语）
 */
public class InviteContactActivity extends BaseActivity {

    /**
     * Phone numbers in the same order as the shown rows, indexed by list position.
     */
    private final List<String> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contact);
        ToastUtils.init(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitelText(getString(R.string.contact_invite));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        String title = getIntent().getStringExtra("share_title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.invite_share_des, getString(R.string.app_name));
        }
        final String message = title + " " + getIntent().getStringExtra("share_url");

        ListView listView = (ListView) findViewById(R.id.lv_contacts);
        listView.setEmptyView(findViewById(R.id.tv_contacts_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, readContacts()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The smsto: URI sets the recipient, and the sms_body extra pre-fills the text.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers.get(position)));
                intent.putExtra("sms_body", message);
                startActivity(intent);
            }
        });
    }

    private List<String> readContacts() {
        List<String> names = new ArrayList<>();
        // Queries the phone-number data rows, so a contact with two numbers appears twice. A null
        // cursor gives an empty list.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            // Column indexes follow the projection order above. Each row shows the name and the
            // number separated by two spaces.
            names.add(cursor.getString(0) + "  " + cursor.getString(1));
            numbers.add(cursor.getString(1));
        }
        if (cursor != null) {
            cursor.close();
        }
        return names;
    }
}
