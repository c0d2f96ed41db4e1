package com.dev.bind.ui.activity;

/**
 * 不建议再使用。请使用SuccessActivity
 */
@Deprecated
public class SucessActivity extends SuccessActivity {

}
