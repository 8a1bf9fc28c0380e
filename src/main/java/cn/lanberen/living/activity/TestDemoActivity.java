/*
 * Tests two ways of reaching the gateway from buttons. Start and End open and close a plain socket
 * to MinaClientManager's gateway address, on a worker thread that reads bytes until the connection
 * fails or is closed. Start2 and End2 instead take a MINA client for a fixed id from
 * MinaClientManager in the background. While isQuery stays true, its connection state is logged
 * every two seconds. onDestroy stops polling, releases the client and closes an open socket.
 */
package cn.lanberen.living.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.LocalMinaClient;
import cn.lanberen.living.controller.MinaClientManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.mina.core.future.ConnectFuture;

public class TestDemoActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = TestDemoActivity.class.getSimpleName();
    @BindView(id = R.id.btn_start)
    private Button mBtnStart;
    @BindView(id = R.id.btn_end)
    private Button mBtnEnd;
    @BindView(id = R.id.btn_start2)
    private Button mBtnStart2;
    @BindView(id = R.id.btn_end2)
    private Button mBtnEnd2;
    /**
     * The socket used by the worker thread, or null when none is held.
     */
    private Socket socket;
    private ConnectFuture mConnectFuture;
    private LocalMinaClient mLocalClient;
    /**
     * Keeps the two-second polling loop alive; clearing it stops the loop at its next run.
     */
    private boolean isQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Start does nothing while a socket is held. The field is set before the worker
                // thread starts.
                if (socket == null) {
                    getSocket();
                }
            }
        });
        mBtnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                    // Closing makes the worker's blocked read throw, so that thread exits through
                    // its finally block.
                    socket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        mBtnStart2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before startQuery so that the first delayed run schedules the
                // next one.
                isQuery = true;
                startConnect();
                startQuery();
            }
        });
        mBtnEnd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isQuery = false;
                closeConnect();
            }
        });
    }

    public void getSocket() {
        final Socket s = new Socket();
        // The field is assigned on the calling thread before the worker starts, so a second Start
        // tap during the connect sees it already set.
        socket = s;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    InetSocketAddress gateway = MinaClientManager.gatewayAddress();
                    s.connect(new InetSocketAddress(gateway.getHostString(), gateway.getPort()));
                    // With a 5000 ms read timeout, a silent gateway makes readByte throw after
                    // five seconds, and the loop ends.
                    s.setSoTimeout(5000);
                    s.setKeepAlive(true);
                    if (s.isConnected()) {
                        ToastUtils.show(getContext(), "服务已连接");
                    } else {
                        ToastUtils.show(getContext(), "服务连接失败");
                    }

                    // isConnected reports true once the socket has ever connected, so the loop
                    // ends only when readByte throws, on timeout, end of stream or close. Each
                    // pass reads a single byte.
                    while (s.isConnected()) {
                        InputStream is = s.getInputStream();
                        DataInputStream dis = new DataInputStream(is);
                        byte bt = dis.readByte();
                        String str = String.valueOf(bt);
                    }
                } catch (IOException e) {
                    ToastUtils.show(getContext(), "服务连接失败");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        s.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Clears the field only if no newer socket has replaced it, so a restart after
                    // End keeps its own socket.
                    if (socket == s) {
                        socket = null;
                    }
                }


            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Polling is stopped before the client is released, so the loop does not keep scheduling
        // itself after the activity is gone.
        if (isQuery) {
            isQuery = false;
            closeConnect();
        }
        if (socket != null && socket.isConnected()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    private void startConnect() {
        new AsyncTask<Boolean, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Boolean... params) {
                // Fetched off the main thread because getting a connected client may block.
                mLocalClient = MinaClientManager.getInstance(getContext()).getGatewayUpdateClient("c3000057");
                if (!mLocalClient.isConnected()) {
                    AVBaseInfo<Object> error = new AVBaseInfo<>();
                    error.setErrorCode(1);
                    error.setErrorMessage("当前网络不可用");
                    // A client that failed to connect is released at once, and returning false
                    // makes onPostExecute show the failure toast.
                    MinaClientManager.getInstance(getContext()).releaseGatewayClient();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isConnect) {
                super.onPostExecute(isConnect);
                if (!isConnect) {
                    ToastUtils.show(getContext(), "服务连接失败");
                }
            }
        }.execute();
    }

    private void closeConnect() {
        MinaClientManager.getInstance(getContext()).releaseGatewayClient();
    }

    private void startQuery() {
        // The Handler is built on the calling main thread, so each check runs there; each run
        // schedules the next only while isQuery holds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLocalClient != null) {
                    Log.i("getmConnectFuture", mLocalClient.isConnected() ? "服务器已连接" : "服务器连接失败");
                }
                if (isQuery) {
                    startQuery();
                }
            }
        }, 2000);
    }


}
