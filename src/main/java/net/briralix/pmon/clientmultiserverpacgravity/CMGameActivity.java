/*
 * Runs one player's side of a networked game with tilt control. onCreate reads the peer address
 * and port from the intent and builds the sound engine, the PacGame, its view, a UdpListener on a
 * fixed port and a StateSender, then starts the listener, the game and the sender in that order.
 * Accelerometer readings become direction requests on the game. The back button opens an exit
 * dialog, and pause and resume stop and start the view. finish releases the sensor, the sound
 * engine and both network loops; onDestroy repeats the sensor and network part only when finish
 * never ran.
 */
package net.briralix.pmon.clientmultiserverpacgravity;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;

import net.briralix.pmon.pacgravity.SoundManager;

/*
 * 自己游戏界面
 */
public class CMGameActivity extends Activity implements SensorEventListener {
    /**
     * Registered in onCreate and unregistered in finish, or in onDestroy when the system destroys
     * the activity without finish; sensor events keep arriving while the activity is paused.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private float tiltX;
    private float tiltY;
    // 游戏视图
    private PacGameView gameView;
    // 游戏引擎
    PacGame gameController;
    //UDP客户端，接收状态
    private UdpListener udpListener;
    //发送游戏状态
    private StateSender clientConnector;
    // 渲染线程
    WorkerThread renderer;
    // 声音引擎
    private SoundManager engine;
    /**
     * Direction codes are distinct powers of two (1, 2, 4, 8), the values passed to
     * setP1NextDirection.
     */
    final int dirLeft = 1;
    final int dirRight = 2;
    final int dirUp = 4;
    final int dirDown = 8;
    private volatile boolean running = false;
    /**
     * Set by finish so that onDestroy skips its own teardown.
     */
    private boolean finishing = false;
    /**
     * Set by ExitClickListener when the player confirms the exit.
     */
    boolean exitRequested = false;
    
    @Override
    public void finish() {
        // 在游戏退出时，要结束一些关联的后台任务，避免系统资源泄漏
        sensorManager.unregisterListener(this);
        finishing = true;
        engine.release();
        //stop the sender loop
        clientConnector.running.set(false);
        clientConnector.close();
        //stop the listener loop
        udpListener.running.set(false);
        udpListener.close();
        super.finish();
        renderer = null;
        engine = null;
    }
    
    // 当传感器的精度发生变化时触发这个事件
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        
    }
    
    public void onBackPressed() {
        // The dialog cannot be dismissed with back (setCancelable false). The positive button ends
        // the game through ExitClickListener, and the negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你想退出吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new ExitClickListener(CMGameActivity.this))
                .setNegativeButton("重新开始", new CancelClickListener(CMGameActivity.this));
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientIp = getIntent().getStringExtra("ipaddress");
        // A missing port extra yields 0.
        int dport = getIntent().getIntExtra("port", 0);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // 获取加速度传感器
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 注册SensorEventListener为接收器 加速度传感器 重力指令
        sensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
        engine = new SoundManager(this);
        gameController = new PacGame(engine);
        Display display = getWindowManager().getDefaultDisplay();
        int xSize = display.getWidth();
        int ySize = display.getHeight();
        gameView = new PacGameView(CMGameActivity.this, gameController, xSize, ySize);
        setContentView(gameView);
        // Incoming state arrives on the fixed port 9876, while outgoing state goes to the port and
        // address taken from the intent.
        udpListener = new UdpListener(gameController, 9876);// 接收端口
        clientConnector = new StateSender();
        clientConnector = new StateSender(dport, clientIp, gameController);
        // The listener is given the same address the sender targets, before it is started.
        udpListener.setRemoteHost(clientIp);
        udpListener.start();
        gameController.start();
        clientConnector.start();
    }
    
    protected void onDestroy() {
        if (!finishing) {
            // Destroyed without finish: end the game and let go of the sensor and the network.
            // The sound engine stays, as the game thread may still be using it.
            gameController.state = 6;
            sensorManager.unregisterListener(this);
            clientConnector.running.set(false);
            clientConnector.close();
            udpListener.running.set(false);
            udpListener.close();
        }
        super.onDestroy();
    }
    
    //activity不可见时调用这个函数，结束游戏循环
    protected void onPause() {
        super.onPause();
        gameView.stop();
    }
    
    //在程序被重新加载时调用这个函数，重新开始游戏循环
    protected void onResume() {
        super.onResume();
        gameView.start();
    }
    
    //当传感器发生变化时触发这个事件
    public void onSensorChanged(SensorEvent event) {
        try {
            // Each callback blocks the sensor callback thread for 16 ms before reading the values.
            Thread.sleep(16);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        tiltX = event.values[0];
        tiltY = event.values[1];
        
        // The four checks are independent, so one event can make two calls. With x = 2.0 and y =
        // 2.0, the game gets dirUp and then dirRight. A reading with y from 2.8 to 7.5 and x from
        // -1.8 to 1.8 makes no call.
        if (tiltY < 2.8f)// 上
        {
            gameController.setP1NextDirection(dirUp);
        }
        if (tiltY > 7.5f) // 下
        {
            gameController.setP1NextDirection(dirDown);
        }
        if (tiltX < -1.8f) // 左
        {
            gameController.setP1NextDirection(dirLeft);
        }
        if (tiltX > 1.8f) // 右
        {
            gameController.setP1NextDirection(dirRight);
        }
    }
}
