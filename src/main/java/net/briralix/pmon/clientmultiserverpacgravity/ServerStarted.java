/*
 * Hosts a game and waits for a client. onCreate holds a Wi-Fi multicast lock, shows a waiting
 * spinner and starts a StartWaiter thread, a MulticastResponder and a ClientStarter thread. It
 * also builds a UdpHandshake from a shared joined flag and the responder's running flag. The lock
 * is held from onCreate until onDestroy. Any result returned from a launched activity finishes
 * this one, and finish closes the handshake and the responder.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

import net.briralix.pmon.pacgravity.R;

public class ServerStarted extends Activity {
    UdpHandshake handshake;
    AtomicBoolean joined;
    MulticastResponder discovery;
    WifiManager wifiManager;
    WifiManager.MulticastLock mLock;
    
    @Override
    public void finish() {
        // handshake and discovery must already exist here, and onCreate assigns both before it
        // returns.
        finishing = true;
        handshake.close();
        discovery.close();
        super.finish();
    }
    
    protected void onActivityResult(int req, int ret, Intent in) {
        super.onActivityResult(req, ret, in);
        finish();
    }
    
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Id 1 builds the waiting spinner, whose cancel button goes to DialogCancelListener. Id 2
        // builds the ready alert and shows it directly. Any other id returns null.
        switch (id) {
            case 1:
                waitDialog = new ProgressDialog(this);
                waitDialog.setTitle("服务端开启");
                waitDialog.setMessage("等待客户端联接......");
                waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                waitDialog.setButton("取消", new DialogCancelListener(ServerStarted.this));
                dialog = waitDialog;
                break;
            case 2:
                readyDialog = new AlertDialog.Builder(this)
                        .setTitle("已准备好")
                        .setMessage("客户端已联接成功")
                        .create();
                readyDialog.show();
                dialog = readyDialog;
                break;
        }
        return dialog;
    }
    
    boolean finishing = false;
    ProgressDialog waitDialog;
    AlertDialog readyDialog;
    /**
     * Marked volatile so that a write from one thread is seen by reads on other threads.
     */
    volatile boolean connected = false;
    Handler handler;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serverstarted);
        // connect to a client
        joined = new AtomicBoolean(false);
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        
        // Without this lock, multicast packets may be filtered out by the Wi-Fi driver. It is
        // released in onDestroy.
        mLock = wifiManager.createMulticastLock("mydebuginfo");
        mLock.acquire();
        // 显示等待联接的对话框
        showDialog(1);
        // On first use, showDialog(1) calls onCreateDialog before it returns, so waitDialog is
        // already assigned here.
        waitDialog.setProgress(0);
        // 启动联接时的回调
        handler = new StartedHandler(this);
        // 启动服务端
        startAcceptingClients();
        discovery = new MulticastResponder();
        // Once a client registers, the handshake sets joined and clears the responder's running
        // flag.
        handshake = new UdpHandshake(joined, discovery.running);
        discovery.start();
        // 启动客户端
        Thread starter = new Thread(new ClientStarter(this));
        starter.start();
    }

    protected void onDestroy() {
        mLock.release();
        super.onDestroy();
    }
    
    // 启动服务端联接
    protected void startAcceptingClients() {
        Thread t = new Thread(new StartWaiter(this));
        t.start();
    }
}
