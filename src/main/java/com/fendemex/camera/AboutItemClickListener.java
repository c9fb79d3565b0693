/*
 * Turns taps on the about screen's list into actions by position: 0 dials a phone number, 1 opens
 * a chat URI, 2 opens a mail composer and 3 opens the feedback screen. The first three read a
 * named string resource, keep the text after its last colon and build an intent from it. Any
 * exception along the way, such as no app handling the intent, shows a long toast whose text comes
 * from an unSupport_ string resource. Positions above 3 do nothing.
 */
package com.fendemex.camera;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

//列表条目点击监听事件
class AboutItemClickListener implements AdapterView.OnItemClickListener {
    final AboutActivity aboutActivity;

    AboutItemClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each string is looked up by name at run time, so a renamed or missing resource throws
        // inside the try and ends in the toast.
        if(position == 0){
            try {
                //获取资源文件里的字段
                String tel = aboutActivity.getResources().getString(aboutActivity.getResources().getIdentifier("Telephone","string",
                        aboutActivity.getApplication().getPackageName()));
                //格式化电话字段信息
                String telephone = tel.substring(tel.lastIndexOf(":")+1,tel.lastIndexOf(":")+12);
                // The number is the 11 characters after the last colon: with the colon at index 4,
                // substring(5, 16) is taken. Shorter text throws and falls to the toast, and text
                // with no colon starts at index 0.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + telephone));
                // Only this dial intent carries NEW_TASK; the chat and mail intents start without
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                aboutActivity.startActivity(intent);
            }catch (Exception e){
                //若设备不支持,则弹出不支持消息
                Toast.makeText(aboutActivity,
                        aboutActivity.getResources().
                                getIdentifier("unSupport_Call","string",
                                        aboutActivity.getApplication().
                                                getPackageName()),Toast.LENGTH_LONG).show();
            }
        }
        else if(position == 1){//条目索引为1，意味着需要打开QQ聊天界面
            try {
                //获取QQ信息的字段
                String qq = aboutActivity.getResources().getString(aboutActivity.getResources().
                        getIdentifier("QQ_Num", "string", aboutActivity.getApplication().getPackageName()));
                //格式化QQ字段信息
                String qqNumber = qq.substring(qq.lastIndexOf(':')+1);
                // The chat id is everything after the last colon of QQ_Num, appended unchanged as
                // the uin value.
                String chatUri = "mqqwpa://im/chat?chat_type=wpa&uin="+qqNumber;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(chatUri));
                aboutActivity.startActivity(intent);
            }catch (Exception e){
                //若设备不支持,则提示不支持消息
                Toast.makeText(aboutActivity,
                        aboutActivity.getResources().
                                getIdentifier("unSupport_QQ","string",
                                        aboutActivity.getApplication().getPackageName()),
                        Toast.LENGTH_LONG).show();
            }
        }
        else if(position == 2){//条目索引为2，意味着需要打开发送邮件界面
            try {
                //获取邮箱字段
                String email = aboutActivity.getResources().getString(aboutActivity.getResources().
                        getIdentifier("mailbox", "string",aboutActivity.getApplication().getPackageName()));
                //格式化邮箱信息
                String to = email.substring(email.lastIndexOf(':') + 1);
                //创建intent实例，打开邮箱界面
                Intent emailIntent=new Intent(Intent.ACTION_SENDTO);
                // With ACTION_SENDTO, the mailto: data limits handlers to mail apps. The address
                // is the text after the last colon of mailbox.
                emailIntent.setData(Uri.parse("mailto:" + to));//设置消息发送邮件的地址
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "示例文字识别开发包");//设置标题
                emailIntent.putExtra(Intent.EXTRA_TEXT, "示例文字识别开发包");//设置邮件内容
                aboutActivity.startActivity(emailIntent);//开启邮件
            }catch (Exception e){
                //若设备不支持,则弹出不支持消息
                Toast.makeText(aboutActivity,
                        aboutActivity.getResources().getIdentifier("unSupport_Email",
                                "string",aboutActivity.getApplication().getPackageName()),
                        Toast.LENGTH_LONG).show();
            }
        }
        else if(position == 3){//条目索引为3，意味着需要打开反馈界面
            Intent intent=new Intent(aboutActivity,FeedBackActivity.class);//创建intent实例，实现活动跳转
            aboutActivity.startActivity(intent);//跳转到反馈界面
            // Finishing removes the about screen from the back stack, so leaving the feedback
            // screen does not return here.
            aboutActivity.finish();//销毁此活动
        }
    }
}
