/*
 * An activity that, when created, only shows the otherperson_layout screen and adds nothing else
 * beyond AppCompatActivity.
 */
package com.evrelor.hy.others;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evrelor.hy.R;

public class OtherPersonActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otherperson_layout);
    }

}
