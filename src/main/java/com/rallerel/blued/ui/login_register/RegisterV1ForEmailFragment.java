/*
 * Shows the first step of registering by email. The layout is inflated once and reused, and a
 * captcha request is sent when it is first built. Submitting checks that the email, password and
 * captcha fields are filled and then sends `registerByEmail` through `registerCallback`. The two
 * callbacks are built around this fragment and reach its private state through the public static
 * accessors. Through them they can store the captcha link, `tokenVer` and `verType`, read the
 * loading dialog and captcha image, and trigger `goNextStep`, `requestCaptcha` or
 * `submitRegister`. `goNextStep` packs the token, captcha, email and password into a Bundle and
 * opens the second registration fragment.
 */
package com.rallerel.blued.ui.login_register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.TerminalActivity;
import com.rallerel.blued.activity.base.BaseFragment;

import unnamed.AccountRequests;
import unnamed.CaptchaCallback;
import unnamed.DialogUtils;
import unnamed.LogUtils;
import unnamed.RegisterCallback;
import unnamed.RequestCallback;
import unnamed.StringUtils;
import unnamed.ThirdPartyConfig;
import unnamed.ToastUtils;
import unnamed.UiHelper;

public class RegisterV1ForEmailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag for `goNextStep`'s debug lines, also handed to the callbacks through `getLogTag`.
     */
    private String tag = RegisterV1ForEmailFragment.class.getSimpleName();
    private Context context;

    private Dialog loadingDialog;

    /** titleBar */
    private View titleBar;
    private TextView backButton;
    private TextView titleText;
    private EditText emailEdit;
    private EditText passwordEdit;
    private TextView agreementText;
    private TextView submitButton;

    private AutoAttachRecyclingImageView captchaImage;
    private EditText captchaEdit;

    private View thirdPartyLogin;
    private View rootView;
    private TextView rightText;

    private String captcha; // 验证码链接
    private String tokenVer; // 验证码对应id
    /**
     * Sent with every `registerByEmail` call. It changes only through `setVerType`, and
     * `goNextStep` puts it back to "0".
     */
    private String verType = "0";

    /**
     * Both callbacks hold this fragment, so their responses act on this instance through the
     * static accessors below.
     */
    public RequestCallback captchaCallback = new CaptchaCallback(this, true);
    public RequestCallback registerCallback = new RegisterCallback(this, true);

    // Accessors used by the request callbacks
    public static Dialog getLoadingDialog(RegisterV1ForEmailFragment fragment) {
        return fragment.loadingDialog;
    }

    /**
     * Each setter stores the value and returns it unchanged, so a caller can assign and use it in
     * one expression.
     */
    public static String setTokenVer(RegisterV1ForEmailFragment fragment, String tokenVer) {
        fragment.tokenVer = tokenVer;
        return tokenVer;
    }

    public static String getLogTag(RegisterV1ForEmailFragment fragment) {
        return fragment.tag;
    }

    public static String setCaptcha(RegisterV1ForEmailFragment fragment, String captcha) {
        fragment.captcha = captcha;
        return captcha;
    }

    public static String getCaptcha(RegisterV1ForEmailFragment fragment) {
        return fragment.captcha;
    }

    public static String setVerType(RegisterV1ForEmailFragment fragment, String verType) {
        fragment.verType = verType;
        return verType;
    }

    public static AutoAttachRecyclingImageView getCaptchaImage(RegisterV1ForEmailFragment fragment) {
        return fragment.captchaImage;
    }

    public static Context getFragmentContext(RegisterV1ForEmailFragment fragment) {
        return fragment.context;
    }

    public static void callGoNextStep(RegisterV1ForEmailFragment fragment) {
        fragment.goNextStep();
    }

    public static void callRequestCaptcha(RegisterV1ForEmailFragment fragment) {
        fragment.requestCaptcha();
    }

    public static void callSubmitRegister(RegisterV1ForEmailFragment fragment) {
        fragment.submitRegister();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The root view survives across view recreation. Initialization and the first captcha
        // request run only once. Later calls detach the cached view from its old parent, because a
        // view that still has a parent cannot be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_register_v1_for_email_first_step, null);
            // `initData` runs last so that `captchaImage` and `loadingDialog`, which the accessors
            // hand to the callbacks, exist before the captcha request goes out.
            initTitle();
            initViews();
            initData();
        } else {
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void initTitle() {
        titleBar = rootView.findViewById(R.id.titlebar);
        backButton = (TextView) titleBar.findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        titleText = (TextView) titleBar.findViewById(R.id.title);
        titleText.setText(context.getResources().getString(R.string.register));
        titleText.setTextColor(context.getResources().getColor(R.color.app_dark_theme));
        rightText = (TextView) titleBar.findViewById(R.id.btn_right);
        // INVISIBLE hides the right button but keeps its space in the title bar, unlike GONE.
        rightText.setVisibility(View.INVISIBLE);
    }

    private void initViews() {
        // Nothing in this class shows or hides this dialog; it is reached only through
        // `getLoadingDialog`.
        loadingDialog = DialogUtils.createLoadingDialog(context);
        emailEdit = (EditText) rootView.findViewById(R.id.et_email);
        passwordEdit = (EditText) rootView.findViewById(R.id.et_password);
        agreementText = (TextView) rootView.findViewById(R.id.tv_agreement);
        submitButton = (TextView) rootView.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        agreementText.setText(UiHelper.getAgreementText(context, agreementText));
        // Without a `LinkMovementMethod`, links inside the agreement text would not respond to
        // taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        captchaImage = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.iv_captcha);
        captchaImage.setOnClickListener(this);
        captchaEdit = (EditText) rootView.findViewById(R.id.et_captcha);
        thirdPartyLogin = rootView.findViewById(R.id.ll_third_party_login);
        thirdPartyLogin.setOnClickListener(this);

        // The click listener is attached either way, but a GONE view gets no clicks, so the entry
        // does nothing when the third-party login is disabled.
        if (ThirdPartyConfig.isThirdPartyLoginDisabled()) {
            thirdPartyLogin.setVisibility(View.GONE);
        } else {
            thirdPartyLogin.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        requestCaptcha();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_left:
            getActivity().finish();
            break;
        case R.id.btn_submit:
            submitRegister();
            break;
        case R.id.iv_captcha:
            // Tapping the image reloads it from the stored captcha link and does not request a new
            // captcha. Before `setCaptcha` has stored a non-empty link, the tap does nothing.
            if (!StringUtils.isEmpty(captcha)) {
                UiHelper.loadCaptchaImage(captchaImage, captcha);
            }
            break;
        case R.id.ll_third_party_login:
            context.startActivity(new Intent(context, LoginV1ForThreeActivity.class));
            break;
        }
    }

    private void requestCaptcha() {
        AccountRequests.requestCaptcha(captchaCallback, AccountRequests.DEFAULT_TAG);
    }

    private void submitRegister() {
        // All three fields must be non-empty, or a toast is shown and nothing is sent. The
        // password is only checked here; it is not part of this request and reaches the next step
        // through `goNextStep`'s bundle.
        if (StringUtils.isEmpty(emailEdit.getText().toString()) || StringUtils.isEmpty(passwordEdit.getText().toString()) || StringUtils.isEmpty(captchaEdit.getText().toString())) {
            ToastUtils.show(R.string.modify_item_hint_content);
        } else {
            // `tokenVer` is written only by `setTokenVer`, so this sends whatever the callbacks
            // last stored, or null if they stored nothing.
            AccountRequests.registerByEmail(registerCallback, emailEdit.getText().toString(), tokenVer, captchaEdit.getText().toString(), AccountRequests.DEFAULT_TAG, verType);
        }
    }

    private void goNextStep() {
        // Resets `verType` to "0" before leaving, so a later submit from this screen starts from
        // the default again.
        verType = "0";
        Bundle bundle = new Bundle();
        bundle.putString(UiHelper.KEY_TOKEN_VER, tokenVer);
        bundle.putString(UiHelper.KEY_CAPTCHA, captcha);
        bundle.putString(UiHelper.KEY_EMAIL, emailEdit.getText().toString());
        bundle.putString(UiHelper.KEY_PASSWORD, passwordEdit.getText().toString());
        // These debug lines log the token, captcha and email; the password is not logged.
        LogUtils.d(tag, "tokenVer===" + tokenVer);
        LogUtils.d(tag, "captcha===" + captcha);
        LogUtils.d(tag, "et_email===" + emailEdit.getText().toString());
        TerminalActivity.showFragment(getActivity(), RegisterV1ForEmail2Fragment.class, bundle);
    }
}
