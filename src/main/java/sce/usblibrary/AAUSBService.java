package sce.usblibrary;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Finds a device by vendor and product id, asks for permission, opens it on grant and reads it on
 * a worker thread. Received bytes go to the handler; a detach closes the device.
 */
public class AAUSBService extends Service{	
	
	public static final String ACTION_USB_READY = "sce.usblibrary.USB_READY";
	public static final String ACTION_USB_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
	public static final String ACTION_USB_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";
	public static final String ACTION_USB_DEVICE_NOT_WORKING = "sce.usblibrary.ACTION_USB_DEVICE_NOT_WORKING";
	public static final String ACTION_USB_PERMISSION_GRANTED = "sce.usblibrary.USB_PERMISSION_GRANTED";
	public static final String ACTION_USB_PERMISSION_NOT_GRANTED = "sce.usblibrary.USB_PERMISSION_NOT_GRANTED";	
	public static final String ACTION_USB_DISCONNECTED = "sce.usblibrary.USB_DISCONNECTED";
	public static final String ACTION_NO_USB = "sce.usblibrary.NO_USB";
	public static boolean SERVICE_CONNECTED = false;

	private Context context;	
	private boolean connected;
	
	private UsbRequest usbRequest;
	
	private UsbManager usbManager;
	UsbDevice device = null;

	UsbDeviceConnection connection;

	UsbInterface claimedInterface;
	    
	UsbInterface dataInterface = null;
	UsbEndpoint inEndpoint = null;
	UsbEndpoint outEndpoint = null;

	
	private Handler handler;
	
	//Message type for data received from the device
	public static final int MESSAGE_FROM_SERIAL_PORT = 0;
	
	//Data buffer
	protected SerialBuffer serialBuffer;
	
	/** Background thread for talking with the device */
	protected WorkerThread workerThread = null;
	
	protected class WorkerThread extends Thread {
		private AtomicBoolean running = new AtomicBoolean( true );
		private UsbRequest usbRequest;
		
		public WorkerThread(UsbDevice device){

		}
		
		private void dispatchData(byte[] data) {
			if (handler != null) {
				handler.obtainMessage(MESSAGE_FROM_SERIAL_PORT, data).sendToTarget();
			}
			
		}
		
		public UsbRequest getUsbRequest() {
			return usbRequest;
		}
			
		@Override
		public void run() {
			
			while(running.get()) {
				
				// Blocks until any request queued on this connection completes; null means the
				// wait failed.
				UsbRequest request = connection.requestWait();
		    	
		    	//Invalid request or wrong endpoint type or direction
		    	if(request == null ||
		    	   request.getEndpoint().getType() != UsbConstants.USB_ENDPOINT_XFER_BULK ||
		    	   request.getEndpoint().getDirection() != UsbConstants.USB_DIR_IN)
		    		continue;

		    	//Syncing the read and write buffer
		    	byte[] dataToDispatch = serialBuffer.getDataReceived();
		    	// The data is taken before the clear because that array is passed on to the
		    	// handler.
		    	serialBuffer.clearReadBuffer();
		    	
		    	dispatchData(dataToDispatch);			    	
		    	// Queues the next read. Without it no request stays pending and requestWait blocks
		    	// for good after the first packet. Reads are capped at 2048 bytes, as in read().
		    	usbRequest.queue(serialBuffer.getReadBuffer(), 2048);
			}
		}
		
		public void setUsbRequest(UsbRequest request) {
			this.usbRequest = request;
		}
		
		/**
		 * Only sets the flag; the loop sees it after the current requestWait returns.
		 */
		public void stopWorkingThread() {
			this.running.set(false);
		}
	}
	
	public class UsbBinder extends Binder {
		public AAUSBService getService() {
			return AAUSBService.this;
		}
	}
	
	/** Binder */
	private IBinder binder = new UsbBinder();
	
	/** Status of the device connection */
	private String serialPortStatus = "";
	
	private String logTag = "AAUSBService";
	
	public String GetSerialPortStatus() {
		return serialPortStatus;
	}
	
	public boolean IsConnected() {
		return this.connected;
	}
	
	/**
	 * Does nothing without a device; any exception is swallowed.
	 */
	public void clearBuffer()
	{
		try
		{
			if(device != null)  
				serialBuffer.clearReadBuffer();				
		}
		catch(Exception e)
		{
		}		
	}
	
	protected void killWorkingThread() {
		if (workerThread != null) {
			workerThread.stopWorkingThread();
			workerThread = null;
		}
	}
	
	/**
	 * Starts a thread only when none exists, so repeated connects reuse it.
	 */
	protected void restartWorkingThread() {
		
		
		if (workerThread == null) {
			workerThread = new WorkerThread(device);
			workerThread.start();
			// Wait until working thread is in loop
			while (!workerThread.isAlive()) {
			}
		}
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {	
		return binder;
	}
	
	/**
	 * Register the broadcast receiver to monitor if a usb device is attached and 
	 * attempt to find the usb device.
	 */
	@Override
	public void onCreate() {
		
		this.context = this;
		this.connected = false;
		
		//Register Broadcast
		final IntentFilter filter = new IntentFilter();
		// Must match the action of the Intent built in requestPermission so the permission reply
		// reaches usbReceiver.
		filter.addAction("sce.usblibrary.USB_PERMISSION");
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		registerReceiver(usbReceiver, filter);
		
		//Get USBManager
		usbManager = (UsbManager)this.getSystemService(Context.USB_SERVICE);
		
		//Initialize SerialBuffer
		serialBuffer = new SerialBuffer();	
		
		// Runs after usbManager and serialBuffer are set, because it can lead straight to
		// requestPermission.
		findDevice();
		
		Toast.makeText(this, "USB Service Created", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onDestroy(){
		unregisterReceiver(usbReceiver);
		closeDevice();
		Toast.makeText(this, "USB Service Destroyed", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){		
		
		Toast.makeText(this, "USB Service Started", Toast.LENGTH_LONG).show();
		// Asks the system to restart the service after it is killed.
		return START_STICKY;
	}
	
	/**
	 * Start the read operation.
	 * @return -Returns zero.
	 */
	public int read(){
		//Queue the usb request
		workerThread.getUsbRequest().queue(this.serialBuffer.getReadBuffer(), 2048);
		

		return 0;
	}
	
	public void setHandler(Handler h){
		handler = h;
	}

	public void write(String data){
			
		byte[] buf;
		
		// The connection is there only once permission was granted and the device opened.
		if (connection != null) {
			// Encodes with the platform default charset. Timeout 0 blocks until the transfer ends.
			buf = data.getBytes();  				
			connection.bulkTransfer(outEndpoint, buf, buf.length, 0);
		} else {
			Log.d(logTag, "Write data. Device not found");
		}	
	}
		
	/**
	 * Endpoints are chosen before openDevice because it claims dataInterface.
	 */
	private void connectUsb() {
		
			Toast.makeText(context, "Trying to connect to USB Device", Toast.LENGTH_LONG).show();
			
			selectEndpoints();

			if (dataInterface != null)
			{
				// 1. Open the Device
				if (openDevice())
				{
					this.connected = true;
					
					// 2. Read the serial buffer queue
					serialBuffer.clearReadBuffer();
					// The request is tied to the bulk IN endpoint. The worker gets it before
					// read() queues it, so the loop can re-queue it after the first completion.
					this.usbRequest = new UsbRequest();
					usbRequest.initialize(connection, inEndpoint);
					restartWorkingThread();
					workerThread.setUsbRequest(usbRequest);
					read();
				}
			}
			else
			{
				Intent intent = new Intent(ACTION_USB_DEVICE_NOT_WORKING);
				context.sendBroadcast(intent);
			}
		
	}
	
	/**
	 * Find the usb device.
	 * Look through the usb devices and check for vendor ID and product ID
	 * number to determine if the device is an correct device. 
	 * If the device is the correct device then call requestPermission().
	 * 
	 * If the device is not found then send the broadcast ACTION_NO_USB.
	 */
	private void findDevice(){
				
		// Endpoints are cleared here and only filled again by selectEndpoints during connect.
		dataInterface = null;
		inEndpoint = null;
		outEndpoint = null;
										
		// A device that is already known is kept; the list is scanned only when there is none.
		if(device == null){

			UsbManager manager = (UsbManager) getSystemService(USB_SERVICE);
	
			HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
			Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
			
			//Multiple devices can be attached to the same usb port. Find the usb device.
			while(deviceIterator.hasNext()){				
				UsbDevice usbDevice = deviceIterator.next();
				
				int vendorIDNumber = usbDevice.getVendorId();
				int productIDNumber = usbDevice.getProductId();
				// If several attached devices match, the last one iterated is used.
				if(vendorIDNumber == 0x4D8 && productIDNumber == 0xDF){
					device = usbDevice;
					serialPortStatus = "Device found";
					Log.d(logTag, serialPortStatus);
				}
			}	
		}
		
		if(device != null){
			serialPortStatus = "Device found";
			Log.d(logTag, serialPortStatus);
			Toast.makeText(context, "Device Found. Requesting for permission", Toast.LENGTH_LONG).show();
			requestPermission();
		}else{
			serialPortStatus = "Device not found";
			Log.d(logTag, serialPortStatus);
			sendBroadcast(new Intent(ACTION_NO_USB));
		}
	}
	
	/**
	 * Stops the worker, releases the interface and closes the connection. Clearing device lets the
	 * next attach start a fresh scan.
	 */
	private void closeDevice() {

	    if (connection != null) {
	    	
			killWorkingThread();
	    	
	        if (claimedInterface != null) {
	        	connection.releaseInterface(claimedInterface);
	            claimedInterface = null;
	        }
	        connection.close();
	        connection = null;
	    }
	    
	    device = null;
	    dataInterface = null;
		inEndpoint = null;
		outEndpoint = null;

	    this.connected = false;
	    serialPortStatus = "Device closed";
	    Log.d(logTag, serialPortStatus);
	}
	
	
	/**
	 * Request permission to use the USB device. On granted from the operating system the 
	 * BroadcastReceiver will be called with the permission granted action call.
	 */
	private void requestPermission(){
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, 
				new Intent("sce.usblibrary.USB_PERMISSION"), 0 );
		usbManager.requestPermission(device, pendingIntent);
		
	}	
	
	/**
	 * Broadcast receiver to receive broadcast notifications from the operating system. 
	 */
	private final BroadcastReceiver usbReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			
			if(intent.getAction().equals("sce.usblibrary.USB_PERMISSION")){
				boolean permission = intent.getExtras().getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED);
				
				if(permission){
					context.sendBroadcast(new Intent(ACTION_USB_PERMISSION_GRANTED));
					
					if(device != null)
					{		
						Toast.makeText(AAUSBService.this.context, "USB Connecting", Toast.LENGTH_SHORT).show();
						connectUsb();
					}
				}else{
					context.sendBroadcast(new Intent(ACTION_USB_PERMISSION_NOT_GRANTED));
				}
				
			}else if(intent.getAction().equals(ACTION_USB_ATTACHED)){
				// Attach events are ignored while a device is connected.
				if(!connected)
					findDevice();

			}else if(intent.getAction().equals(ACTION_USB_DETACHED) && (device == null
					|| device.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)))){
				//If the connected USB is detached then disconnect it; other devices are ignored
				context.sendBroadcast(new Intent(ACTION_USB_DISCONNECTED));
								
				if (device != null) {				
					closeDevice();
				} else {
					Log.d(logTag, "Device is null. No call to release usb");
				}
			}
		}
	};
			
	/**
	 * Uses an interface with a bulk OUT and a bulk IN endpoint. If an interface has several of one
	 * kind, the last one found is used.
	 */
	private void selectEndpoints(){
		
		dataInterface = null;
		outEndpoint = null;
		inEndpoint = null;
		
		if (device != null) {
			String deviceInfo = device.toString() + "DeviceID: " + device.getDeviceId() + ", " + 
					"DeviceName: " + device.getDeviceName() + ", " + 
					"DeviceClass: " + device.getDeviceClass() + ", " +
					"DeviceSubClass: " + device.getDeviceSubclass() + ", " +
					"VendorID: " + device.getVendorId() + ", " +
					"ProductID: " + device.getProductId() + ", " +
					"InterfaceCount: " + device.getInterfaceCount();
			// The status is replaced by the device description and then extended below.
			serialPortStatus = deviceInfo;
			Log.d(logTag, serialPortStatus);
			
			
			for(int i=0; i<device.getInterfaceCount(); i++){
				
				UsbInterface usbIf = device.getInterface(i);
				
				if (usbIf.getEndpointCount() < 2) // at least two endpoints needed for serial interface
					continue;
				
				UsbEndpoint epIN = null;
				UsbEndpoint epOUT = null;
								
				for (int j = 0; j < usbIf.getEndpointCount(); j++) {
					if (usbIf.getEndpoint(j).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) { // 2 = Bulk method used for serial, i=3 is interrupt
						if (usbIf.getEndpoint(j).getDirection() == UsbConstants.USB_DIR_OUT) {
							epOUT = usbIf.getEndpoint(j);
						} else if (usbIf.getEndpoint(j).getDirection() == UsbConstants.USB_DIR_IN) {
							epIN = usbIf.getEndpoint(j);
						}
					}
				}
				
				if (epOUT == null || epIN == null)	// leave if we don't have all we need
					continue;
				
				//If there is more than one suitable interface, for example, A/D converter, it will take the latest one
				dataInterface 	= usbIf;
				outEndpoint 	= epOUT;
				inEndpoint 		= epIN;
			}	
			
			if (dataInterface == null){
				serialPortStatus += " No suitable interface found!";
				Log.d(logTag, serialPortStatus);
			} else {
				serialPortStatus += " UsbInterface found: " + dataInterface.toString() + 
                ", Endpoint OUT: " + outEndpoint.toString() + 
                ", Endpoint IN: " + inEndpoint.toString();
				Log.d(logTag, serialPortStatus); 
			}
			
		} else {
			serialPortStatus = "Device not found";
			Log.d(logTag, serialPortStatus);
		}
	}
	
	/**
	 * Open the usb device and claim the interface(Only one interface supported).
	 * Also send a ACTION_USB_READY broadcast to notify the application that service is ready for operation.
	 * 
	 * @return -Returns true if the device is opened, else returns false.
	 * */
	private boolean openDevice(){
		UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
	      
		if(manager.hasPermission(device)){
			connection = manager.openDevice(device);
			
			if (connection != null) {
				// Passing true makes the platform detach any kernel driver bound to the interface.
				connection.claimInterface(dataInterface, true);
				
				// set line state
				int usbResult = connection.controlTransfer(0x21,34,0,0,null,0,0);
				Log.d(logTag, "controlTransfer(SET_CONTROL_LINE_STATE): " + usbResult);
				
				// CDC line coding layout: bytes 0-3 are the rate, little-endian (0x80, 0x25, 0, 0
				// gives 0x2580 = 9600). Byte 4 is 0 = 1 stop bit, byte 5 is 0 = no parity, byte 6
				// is 8 data bits.
				byte[] arr = new byte[] { (byte) 0x80, 0x25, 0, 0, 0, 0, 0x08 };		//Standard 9600 (0x2580)
				// 32 is the CDC SET_LINE_CODING request, and the full 7-byte structure is sent.
				usbResult = connection.controlTransfer(0x21,32,0,0,arr,7,0);
				Log.d(logTag, "controlTransfer(RQSID_SET_LINE_CODING): " + usbResult);
				
				Intent intent = new Intent(ACTION_USB_READY);
				context.sendBroadcast(intent);
				return true;
			}
		}else{
			Intent intent = new Intent(ACTION_USB_DEVICE_NOT_WORKING);
			context.sendBroadcast(intent);
			requestPermission();
		}		
		return false;
	}	
}
