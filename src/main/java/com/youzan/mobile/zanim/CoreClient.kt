/*
 * Bridges the app and a background service over a pair of Messengers: requests go out through
 * dispatchRequest, and replies come back into ResponseHandler. dispatchRequest holds each request
 * until the service is bound, then holds it until authentication succeeds if its requireUpdate
 * flag is set. onServiceConnected and a successful auth response each flush their queue. Replies
 * either change the connection state or carry a JSON Response that is handled by its action code.
 * A successful login starts the Heartbeat, which calls back here to send beats or to force a
 * disconnect. When a disconnect is wanted, connectRequested drives up to three reconnect attempts.
 */
package com.youzan.mobile.zanim

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.support.annotation.IntDef
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.zanim.internal.PendingParameter
import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.internal.network.Callback
import com.youzan.mobile.zanim.state.AdminIdStore
import org.json.JSONObject
import java.io.IOException
import java.util.UUID

/**
 * 通过Messenger与后台Service交互的客户端
 *
 * <p>
 * 功能：
 *  <p>(1) 与Service之间的IPC交互</p>
 *  <p>(2) 保持与后台服务的连接</p>
 *  <p>(3) 自动重连</p>
 *  <p>(4) 连接状态的权威源</p>
 * </p>
 */
class CoreClient(private val context: Context, private val host: String,
                 private val port : Int, private val gson: Gson) : ServiceConnection, HeartbeatDial{

    // client
    private val clientMessenger : Messenger = Messenger(ResponseHandler())
    // service
    private var serviceMessenger : Messenger? = null

    /**
     * Only the binding callbacks change this flag. While it is false, every request waits in
     * serviceConnectPendingQueue in arrival order, whatever its requireUpdate flag.
     */
    private var serviceConnected : Boolean = false
    private var serviceConnectPendingQueue = mutableListOf<PendingParameter>()

    /**
     * Updated by state messages from the service, by a logout response and by retryOrFail, and
     * passed as-is to the listener.
     */
    @ConnectionState
    private var connectionState : Int = ConnectionState.UNDERGOING
    private var connected : Boolean = false

    @AuthState
    private var authState: Int = AuthState.LOGIN_IN_PROCESS
    /**
     * Gates requests sent with requireUpdate. Only an ok auth response sets it; a failed login or
     * a DISCONNECTED state clears it.
     */
    private var authenticated : Boolean = false

    /**
     * Kept after a successful call to connectToServer so that reconnect can authenticate again
     * without the caller.
     */
    private var accessKey: String? = null
    private var accessSecret: String? = null
    private var remoteAuthPendingQueue = mutableListOf<PendingParameter>()

    /**
     * When true, a later DISCONNECTED state from the service triggers retryOrFail instead of being
     * accepted.
     */
    private var connectRequested = false

    private var callbacks = mutableMapOf<String, Callback>()

    private val tag = "[CoreClient]"

    /**
     * Counts reconnect attempts since the last CONNECTED state, which resets it to zero.
     */
    private var retryCount = 0
    private val maxRetries = 3

    val heartbeat : Heartbeat = Heartbeat(this)

    /** The key and secret, when given, authenticate this connection and are kept for reconnects. */
    @JvmOverloads
    fun connectToServer(accessKey: String? = null, accessSecret: String? = null) {
        connectRequested = true
            val reqId = generateRequestId()
            val bundle = Bundle()
            bundle.putString("HOST", host)
            bundle.putInt("PORT", port)

            // Connect and auth both pass requireUpdate false, so they skip the auth gate. If the
            // service is unbound, both are queued and flushed in order, so connect still goes out
            // before auth.
            dispatchRequest(2,
                    reqId, bundle, false)
        if (accessKey != null && accessSecret != null) {
            this.accessKey = accessKey
            this.accessSecret = accessSecret
            authenticate(accessKey, accessSecret)
        }
    }

    private fun authenticate(accessKey: String, accessSecret: String) {
        val reqId = generateRequestId()
        val bundle = Bundle()
        // The secret travels as the signature, and the data is JSON mapping the endpoint key to
        // the platform and the token key to the access key.
        val request = Request(version = RemoteProtocol.protocolVersion,
                action = RemoteProtocol.Action.ACTION_AUTH, reqId = reqId,
                signature = accessSecret, data = gson.toJson(mapOf(RemoteProtocol.endpoint to RemoteProtocol.platform,
                RemoteProtocol.token to accessKey)))
        bundle.putString("DATA", gson.toJson(request))
        dispatchRequest(4,
                reqId, bundle, false)
    }

    /**
     * Passing false clears connectRequested, so the resulting DISCONNECTED state does not start a
     * retry.
     */
    fun disconnect(shouldReconnect : Boolean = false) {
        connectRequested = shouldReconnect
            val reqId = generateRequestId()

            dispatchRequest(3,
                    reqId, Bundle.EMPTY, false)
    }

    fun generateRequestId(): String {
        return UUID.randomUUID().toString()
    }

    fun setConnectionState(@ConnectionState connectionState: Int) {
        this.connectionState = connectionState
    }

    /**
     * The binding check comes first, so even requests that skip the auth gate wait until the
     * service is bound. The request id travels only in the queued entry; sendMessageToService does
     * not put it into the Message.
     */
    private fun dispatchRequest(cmd : Int, reqId : String, data : Bundle? = Bundle.EMPTY, requireUpdate : Boolean = true){
        val cmdName = when(cmd){
            3 -> "REQUEST_DISCONNECT_SERVER"
            2 -> "REQUEST_CONNECT_SERVER"
            4 -> "REQUEST_MSG"
            else -> "ELSE"
        }

        when {
            !serviceConnected -> {
                serviceConnectPendingQueue.add(PendingParameter(cmd, reqId, requireUpdate, data))
                Log.d(tag, "$cmdName: from client into service queue")
            }
            // Only reached once bound, so a requireUpdate request made before login is parked here
            // until the auth response arrives.
            !authenticated && requireUpdate -> {
                remoteAuthPendingQueue.add(PendingParameter(cmd, reqId, requireUpdate, data))
                Log.d(tag, "$cmdName: from client into auth queue")
            }
            else ->  sendMessageToService(cmd, data)
        }
    }

    private fun sendMessageToService(cmd: Int, data: Bundle?) {
        val cmdName = when(cmd){
            2 -> "REQUEST_CONNECT_SERVER"
            5 -> "REQUEST_CLIENT_MESSENGER"
            3 -> "REQUEST_DISCONNECT_SERVER"
            4 -> "REQUEST_MSG"
            else -> "ELSE"
        }

        // replyTo points at clientMessenger so that answers land in ResponseHandler.
        val message = Message.obtain()
        message.what = cmd
        message.replyTo = clientMessenger
        message.data = data

        try {
           Log.d(tag, "$cmdName: from client, send to server")
            // With no service messenger the safe call sends nothing, and the message is dropped
            // without a log.
            serviceMessenger?.send(message)
        } catch (e : RemoteException) {
            Log.e(tag, "send to server onError", e)
        }
    }

    private fun removeCallback(reqId : String?) : Callback? {
        // Removes and returns the callback for reqId, or null for a null or empty id, so each
        // callback fires at most once.
        return if (!TextUtils.isEmpty(reqId))  callbacks.remove(reqId) else null
    }

    /**
     * The action code selects the branch: 7 is an auth result, 1 is a heartbeat reply, 9 is a
     * logout and 11 is a broadcast message. Any other code is routed to the callback registered
     * under the response's reqId.
     */
    private fun handleResponse(str : String) {
        val resp = gson.fromJson(str, Response::class.java)
        when (resp.action) {
            // 鉴权结果
            7 -> {
                if (resp.status == RemoteProtocol.StatusCode.ok) {
                    authenticated = true
                    authState = AuthState.LOGIN_SUCCESSFUL
                    // Reports the current connection state, not authState, even though it is the
                    // login that changed.
                    ZanIMManager.listener?.onConnectStateChanged(connectionState)
                    heartbeat.start()

                    saveAdminId(resp.body)
                    // Runs after authenticated is true, so every flushed entry passes the auth
                    // gate and is sent, not re-queued.
                    flushPendingQueue(remoteAuthPendingQueue)
                } else {
                    authenticated = false
                    authState = AuthState.LOGIN_FAILED
                    ZanIMManager.listener?.onConnectStateChanged(connectionState)

                    // Queued requests are dropped, and no callback is told. disconnect(false) then
                    // stops the failure from turning into a reconnect loop.
                    remoteAuthPendingQueue.clear()
                    disconnect(false)
                }
            }
            // 心跳回应
            1 -> heartbeat.onResponseReceived()
            // 登出
            9 -> {
                // A logout stops the heartbeat before disconnecting without a retry, so no beat or
                // timeout follows it.
                connectionState = ConnectionState.DISCONNECTED
                ZanIMManager.listener?.onConnectStateChanged(connectionState)
                heartbeat.stop()
                disconnect(false)
            }
            // 消息广播
            11 -> {
                // A message with a null body is dropped; otherwise the raw body string is
                // broadcast under the action and the extra both named message.
                if (resp.body != null) {
                    context.sendBroadcast(Intent().apply {
                        action = "message"
                        putExtra("message", resp.body)
                    })
                }
            }
            else -> {
                // A response with no matching callback is ignored.
                val callback = removeCallback(resp.reqId)
                callback?.let {
                    try {
                        val statusCode = resp.status
                        // A non-ok status fails the callback with the mapped message before the
                        // body is looked at.
                        if (statusCode != RemoteProtocol.StatusCode.ok) {
                            val message = RemoteProtocol.StatusMapper.map(statusCode)
                            throw MessageException(statusCode, message)
                        }

                        val adapter = gson.getAdapter(it.type())
                        // A null or empty body counts as a failure with CODE_BODY_IS_NULL, even
                        // when the status is ok.
                        if (TextUtils.isEmpty(resp.body)) {
                            val code = RemoteProtocol.StatusCode.CODE_BODY_IS_NULL
                            val message = RemoteProtocol.StatusMapper.map(RemoteProtocol.StatusCode.CODE_BODY_IS_NULL)
                            throw MessageException(code, message)
                        }

                        val content = adapter.fromJson(resp.body)
                        it.onSuccess(content)
                    } catch(e: MessageException) {
                        it.onFailure(e)
                    } catch(e: IOException) {
                        // A parse failure in the Gson adapter reaches the caller as a
                        // MessageException carrying ioError.
                        it.onFailure(MessageException(RemoteProtocol.StatusCode.ioError))
                        Log.e(tag, "gson convert produce IOException", e)
                    }
                }
            }
        }
    }

    // 保存admin_id
    private fun saveAdminId(body: String?) {
        // A body without admin_id leaves the stored id as it was. A body that cannot be parsed
        // stores an empty id.
        try {
            val json = JSONObject(body)
            if (json.has("admin_id"))
                AdminIdStore.setAdminId(json.getString("admin_id") ?: "")
        } catch (e: Exception) {
            AdminIdStore.setAdminId("")
        }
    }

    /**
     * Each entry goes back through dispatchRequest, so the gates are checked again. Flushing the
     * service queue before login moves requireUpdate entries into the auth queue instead of
     * sending them.
     */
    private fun flushPendingQueue(queue : MutableList<PendingParameter>) {
        try {
            val iterator = queue.iterator()
            while (iterator.hasNext()) {
                val (cmd, pid, requireUpdate, data) = iterator.next()
                dispatchRequest(cmd, pid, data, requireUpdate)
                // An entry is removed only after its dispatch returns, so entries left behind by a
                // thrown exception stay queued.
                iterator.remove()
            }
        } catch (e : RemoteException) {
            Log.e(tag, "call remote produces exception", e)
        }
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Log.d(tag, "onServiceConnected")
        val messenger = Messenger(service)
        serviceMessenger = messenger

        serviceConnected = true

        // Hands clientMessenger to the service as a parcelable under DATA with command 5, before
        // any queued request is flushed.
        messenger.send(Message.obtain().apply {
            what = 5
            data.putParcelable("DATA", clientMessenger)
        })

        flushPendingQueue(serviceConnectPendingQueue)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Log.d(tag, "onServiceDisconnected")
        // Later requests are queued again until the service binds once more.
        serviceMessenger = null

        serviceConnected = false
    }

    // region:   HeartBeat回调
    override fun onHeartbeatTimeout() {
        // Keeps connectRequested true, so the DISCONNECTED state that follows leads to
        // retryOrFail.
        disconnect(true)
    }
    // endregion

    @Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
    @IntDef(AuthState.LOGIN_FAILED, AuthState.LOGIN_IN_PROCESS, AuthState.LOGIN_SUCCESSFUL)
    annotation class AuthState {

        companion object {
            const val LOGIN_FAILED = 0x00000004
            const val LOGIN_IN_PROCESS = 0x00000002
            const val LOGIN_SUCCESSFUL = 0x00000003
        }
    }

    @Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    @IntDef(ConnectionState.CONNECTED, ConnectionState.DISCONNECTED, ConnectionState.UNDERGOING, ConnectionState.FAILED)
    annotation class ConnectionState {

        companion object {
            const val CONNECTED = 0x00000001
            const val DISCONNECTED = 0x00000005
            const val UNDERGOING = 0x00000002
            const val FAILED = 0x00000006
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * CoreClient. That thread must therefore have a Looper, and every reply runs on it.
     */
    inner class ResponseHandler : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            val data = msg.data
            when (what) {
                1 -> {

                    // The literal 1 compared below is the value of ConnectionState.CONNECTED.
                    val state = data.getInt("CONNECTION_STATE")
                    setConnectionState(state)
                    ZanIMManager.listener?.onConnectStateChanged(state)
                    if (state == ConnectionState.DISCONNECTED) {
                        Log.d(ZanIM.TAG, "Change To DISCONNECTED")
                        authenticated = false
                        connected = false
                        heartbeat.stop()
                        // Only a disconnect that was not asked for with false is retried. Examples
                        // are a heartbeat timeout or a drop while connectRequested is still true.
                        if (connectRequested) {
                            retryOrFail()
                        }
                    } else if (state == 1) {
                        Log.d(ZanIM.TAG, "Change To CONNECTED")
                        connected = true
                        retryCount = 0
                    } else {
                        Log.d(ZanIM.TAG, "Change To CONNECTING")
                    }
                }
                // What 2 carries a serialized Response under DATA; a missing string is ignored.
                2 -> {
                    val response = data.getString("DATA")
                    response?.let { handleResponse(it) }
                }
            }
        }
    }

    private fun retryOrFail() {
        // Starting from zero, the first three DISCONNECTED states each reconnect and raise the
        // count to 1, 2 and 3. A fourth, with no CONNECTED in between, reports FAILED and stops
        // retrying.
        if (retryCount >= maxRetries) {
            connectionState = ConnectionState.FAILED
            ZanIMManager.listener?.onConnectStateChanged(connectionState)
        } else {
            retryCount += 1
            reconnect()
        }
    }

    override fun sendHeartbeat() {
        val reqId = generateRequestId()
        val response = Request(version = RemoteProtocol.protocolVersion
                , action = 1, reqId = generateRequestId())
        val data = Bundle()
        data.putString("DATA", gson.toJson(response))

        // Passes requireUpdate true, so beats wait in the auth queue until login succeeds.
        dispatchRequest(4, reqId, data, true)
    }

    private fun reconnect() {
        // Called without arguments, connectToServer sends only the connect request. The stored key
        // and secret are then used to authenticate again.
        this.connectToServer()
        val accessKey = accessKey
        val accessSecret = accessSecret
        if (accessKey != null && accessSecret != null)
            this.authenticate(accessKey, accessSecret)
    }

}
