/*
 * Hosts one search-mode MyFragment and feeds it the keyword. The list stays empty until the first
 * search. Each tap on the search view sets the fragment's keyword and reloads from page 1, so a
 * new search replaces the earlier results.
 */
package com.dalmenix.sunsun.luntan;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.support.BaseActivity;

/** Forum search: the threads whose title or text holds the keyword, listed as a board's are. */
public class LunTanSouSuoActivity extends BaseActivity implements View.OnClickListener {
    View back, search;
    EditText keyword;
    MyFragment result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan_sousuo);
        setStatusBarColor(R.color.top_blue);
        // SEARCH mode has no board id, and MyFragment skips its first load in this mode because
        // there is no keyword yet.
        result = new MyFragment(null, null, MyFragment.SEARCH);
        getSupportFragmentManager().beginTransaction().replace(R.id.in, result).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                // A blank or all-space keyword only shows a toast and leaves the current results
                // as they are.
                if (keyword.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "请输入关键字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The keyword must be set before pullDown, because load reads it while building
                // the request.
                result.keyword = keyword.getText().toString().trim();
                result.pullDown();
                break;
        }
    }
}
