/*
 * Takes a search phrase and hands it back to the screen that started it under the extra
 * "serachCont", then closes. The back button closes without data, so the caller keeps its list.
 */
package com.briverix.hpx.activity.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverix.hpx.R;

/**
 *
 * 项目： HPX
 * 类名：OrganizationSearchActivity.java
 * 描述：机构搜索
 */
public class OrganizationSearchActivity extends Activity implements View.OnClickListener{

    private ImageView course_org_back;
    private TextView course_org_search;
    private EditText course_search_org_con;
    private String con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_search);
        init();
    }

    private void init(){
        course_org_back = (ImageView)findViewById(R.id.course_org_back);
        course_org_back.setOnClickListener(this);
        course_search_org_con = (EditText)findViewById(R.id.course_search_org_con);
        course_org_search = (TextView)findViewById(R.id.course_org_search);
        course_org_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.course_org_back:
                this.finish();
                break;
            case R.id.course_org_search:
                // Empty input returns an empty string, which replaces any earlier name filter in
                // the caller.
                con = course_search_org_con.getText().toString();
                Intent data = new Intent();
                data.putExtra("serachCont", con);
                // Sent with RESULT_CANCELED. The organization list reads the extra whenever data
                // is non-null and ignores the result code, so it still reloads.
                this.setResult(RESULT_CANCELED, data);
                this.finish();
                break;
        }
    }
}
