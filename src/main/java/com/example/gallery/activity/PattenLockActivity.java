package com.example.gallery.activity;

public class PattenLockActivity extends BaseActivity {
}
