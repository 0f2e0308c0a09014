/*
 * Stand-in for the dispatch server, which commands the drivers' terminals and is not rebuilt here.
 * It listens on loopback; a frame is a 4-byte big-endian length, then that many bytes of UTF-8
 * JSON. On connect it pushes the public orders (5100) and each unread notice (5501) of
 * dispatch-data.json beside it, then answers requests from its state and the request: an order
 * can be taken once, rest, going home and marketing standby change the driver's condition, a field
 * order answers with the customer's number and the SMS lines.
 */
package dispatch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DispatchServer implements Closeable {

    private static final String WAITING = "1000";
    private static final String DRIVING = "2000";
    private static final String RESTING = "3000";
    private static final String HOME = "4000";
    private static final String MARKETING = "5000";

    private final ServerSocket mServer;
    private final JsonObject mData;
    private final Map<String, String> mConditions = new HashMap<>();
    private final Set<Integer> mReadNotices = new HashSet<>();
    private final List<Socket> mClients = new CopyOnWriteArrayList<>();
    private final Thread mAcceptThread;

    /** Port 0 takes a free one; see getPort(). */
    public DispatchServer(int port) throws IOException {
        mData = JsonParser.parseString(Files.readString(Path.of("stubs/dispatch/dispatch-data.json"))).getAsJsonObject();
        mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        mAcceptThread = start(this::accept);
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    public synchronized boolean isNoticeRead(int idx) {
        return mReadNotices.contains(idx);
    }

    @Override
    public void close() throws IOException {
        mServer.close();
        for (Socket client : mClients) {
            client.close();
        }
        try {
            // The port is free only once the blocked accept has returned.
            mAcceptThread.join();
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }

    private static Thread start(Runnable runnable) {
        Thread thread = new Thread(runnable, "dispatch-server");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private void accept() {
        try {
            while (true) {
                Socket client = mServer.accept();
                mClients.add(client);
                start(() -> serve(client));
            }
        } catch (IOException closed) {
            // close() was called.
        }
    }

    private void serve(Socket client) {
        try (DataInputStream in = new DataInputStream(client.getInputStream());
             DataOutputStream out = new DataOutputStream(client.getOutputStream())) {
            synchronized (this) {
                JsonObject orders = message(5100);
                orders.add("allocationAvailable", mData.get("allocationAvailable"));
                orders.add("allocationAvailableMsg", mData.get("allocationAvailableMsg"));
                orders.add("publicOrderList", mData.get("orders"));
                send(out, orders);
                for (JsonElement notice : mData.getAsJsonArray("notices")) {
                    if (!mReadNotices.contains(notice.getAsJsonObject().get("idx").getAsInt())) {
                        JsonObject push = notice.deepCopy().getAsJsonObject();
                        push.addProperty("type", 5501);
                        send(out, push);
                    }
                }
            }
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                JsonObject answer = answer(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                if (answer != null) {
                    send(out, answer);
                }
            }
        } catch (IOException dropped) {
            mClients.remove(client);
        }
    }

    private static void send(DataOutputStream out, JsonObject message) throws IOException {
        byte[] body = message.toString().getBytes(StandardCharsets.UTF_8);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    private static JsonObject message(int type) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        return message;
    }

    private synchronized JsonObject answer(JsonObject request) {
        int type = request.get("type").getAsInt();
        if (type == 5502) {
            mReadNotices.add(request.get("idx").getAsInt());
            return null;
        }
        String driver = request.get("driverCode").getAsString();
        String condition = mConditions.getOrDefault(driver, mData.get("driverCondition").getAsString());
        JsonObject answer = message(type + 1);
        String refusal = null;
        String next = condition;
        if (type != 5101 && DRIVING.equals(condition)) {
            refusal = "운행 중에는 요청할 수 없습니다.";
        } else if (type == 5101) {
            answer.add("allocationMethod", request.get("allocationMethod"));
            answer.add("orderSheetWorkDate", request.get("orderSheetWorkDate"));
            answer.add("orderSheetSEQ", request.get("orderSheetSEQ"));
            JsonObject order = takeOrder(request.get("orderSheetWorkDate").getAsString(), request.get("orderSheetSEQ").getAsInt());
            if (order == null) {
                refusal = "이미 배차된 오더입니다.";
            } else {
                next = DRIVING;
                addSms(answer, order.get("customerPhone").getAsString(), driver, order.get("startPOIName").getAsString());
            }
        } else if (type == 5181) {
            next = HOME;
        } else if (type == 5401) {
            next = RESTING;
        } else if (type == 5391) {
            boolean end = request.get("workType").getAsInt() == 1;
            if (end && !MARKETING.equals(condition)) {
                refusal = "홍보대기 중이 아닙니다.";
            }
            next = end ? WAITING : MARKETING;
        } else if (type == 5221) {
            String phone = request.get("customerPhone").getAsString();
            if (phone.isEmpty()) {
                refusal = "고객 전화번호가 없습니다.";
            } else {
                next = DRIVING;
                addSms(answer, phone, driver, request.get("address").getAsString()
                        + " (" + request.get("latitude") + ", " + request.get("longitude") + ")");
            }
        } else {
            return null;
        }
        if (refusal == null) {
            mConditions.put(driver, next);
        }
        answer.addProperty("successYN", refusal == null ? 1 : 0);
        answer.addProperty("successYNMessage", refusal == null ? "" : refusal);
        answer.addProperty("driverCondition", refusal == null ? next : condition);
        return answer;
    }

    private JsonObject takeOrder(String workDate, int seq) {
        JsonArray orders = mData.getAsJsonArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            JsonObject order = orders.get(i).getAsJsonObject();
            if (order.get("orderSheetWorkDate").getAsString().equals(workDate) && order.get("orderSheetSEQ").getAsInt() == seq) {
                orders.remove(i);
                return order;
            }
        }
        return null;
    }

    private void addSms(JsonObject answer, String phone, String driver, String place) {
        JsonArray lines = new JsonArray();
        for (JsonElement line : mData.getAsJsonArray("smsLines")) {
            lines.add(String.format(line.getAsString(), driver, place));
        }
        answer.addProperty("shareSMS", 1);
        answer.addProperty("receivePhoneNumber", phone);
        answer.add("allocationSMSList", lines);
    }
}
