/*
 * Plain AppCompatActivity that only inflates the service agreement layout, with no data loading or
 * click handling.
 */
package com.jh.safe.ui.mine;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jh.safe.R;

public class ServiceAgreementActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agreement);
    }
}
