package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.List;

final class TranslationWebViewClient extends WebViewClient {
    final WindowTranslate translate;

    TranslationWebViewClient(WindowTranslate windowtranslate) {
        translate = windowtranslate;
    }

    private void showResult(String s, boolean flag, int i, String s1) {
        translate.clearPage();
        translate.history.setPosition(translate.position);
        translate.position = 0;
        translate.collectGarbage();
        translate.launcher.sendWordWithLink(s, i, flag, s1);
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {

        if (s.startsWith("fake:/translation")) {
            if (translate.listener != null)
               translate.listener.onShown();
            WordItem worditem = ClientState.getCurrentWord();

            if (worditem != null && translate.position == 0)
                translate.history.addItem(worditem);

            translate.requestFocus();
        }
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);

        if (this.translate.listener != null)
            this.translate.listener.onHidden();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        boolean flag = true;

        Uri uri = Uri.parse(s);
        String s1 = uri.getScheme();

        int i = 0;
        List<String> list;

        if (!s1.equals("table"))
            translate.releaseBuilder();

        list = uri.getPathSegments();

        try {
            i = Integer.parseInt(list.get(0));
        } catch (Exception exception) {
            // no numeric first path segment: keep 0
        }

        if (s1.equals("dict")) {

            String s3 = uri.getQueryParameter("lang");
            boolean idFull = false;
            if (s3 != null && Integer.valueOf(s3).intValue() == 1) {
                idFull = s3.equals(String.valueOf(1));
            }
            showResult(uri.getFragment(), idFull, i, null);
        }
        else
        if (s1.equals("sound")) {
            String s2 = uri.getQueryParameter("id");
            this.translate.launcher.playWord(i, Integer.valueOf(s2).intValue(), ClientState.getCurrentWord().getWord(), null);
        }
        else
        if (s1.equals("link")) {
            String idFull = uri.getQueryParameter("label");
            showResult(URLDecoder.decode(uri.getFragment()), false, i, idFull);
        }
        else
        if (s1.equals("info")) {
            String s3 = uri.getQueryParameter("label");
            this.translate.collectGarbage();
            this.translate.launcher.sendLinkMessage(i, URLDecoder.decode(uri.getFragment()), s3);
        }
        else
        if (s1.equals("image")) {
            Intent intent1 = new Intent(translate.activity, WebImage.class);
            intent1.putExtra("tag", "img");
            intent1.putExtra("url", (new android.net.Uri.Builder()).scheme("http").encodedAuthority(uri.getAuthority()).encodedPath(uri.getPath()).build().toString());
            this.translate.activity.startActivity(intent1);
        }
        else
        if (s1.equals("table")) {
            Intent intent = new Intent(translate.activity, WebImage.class);
            intent.putExtra("tag", "table");
            intent.putExtra("url", uri.getPath().substring(1));
            this.translate.activity.startActivity(intent);
        }
        else
        if (s1.equals("mailto")) {
            Intent intent2 = new Intent("android.intent.action.SENDTO", uri);
            this.translate.activity.startActivity(intent2);
        }
        else
        if (s1.equals("http")) {
            if (uri.getAuthority().equals("Registration")) {
                DialogUtils dialogutils = DialogUtils.getInstance();
                dialogutils.setActivity(translate.activity);
                dialogutils.showInputDialog();
            } else {
                String s4 = URLDecoder.decode(s);
                if (s4.endsWith("/"))
                    s4 = s4.substring(0, -1 + s4.length());
                WindowBuy.openUrl(translate.activity, s4);
            }
        } else
            flag = false;
        return flag;

    }
}
