/*
 * Stand-in for the claw machines' cameras (devices that publish their video through Zego and take the
 * players' commands): for each machine of the stand-in API server, two cameras log into the machine's
 * Zego room of the in-process Zego stand-in and publish its two streams. No video passes.
 */
package server;

import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ClawCameras {
	private final List<ZegoLiveRoom> cameras = new ArrayList<ZegoLiveRoom>();

	/** Puts every machine's cameras on air, in the rooms and under the stream ids that the server hands out. */
	public static ClawCameras start(ApiServer server) {
		ClawCameras all = new ClawCameras();
		for (Map.Entry<String, String> machine : server.clawMachines().entrySet()) {
			for (int i = 1; i <= 2; i++) {
				ZegoLiveRoom camera = new ZegoLiveRoom("machine" + machine.getKey() + "_" + i, machine.getValue());
				camera.loginRoom("claw_room_" + machine.getKey(), 1, null);
				camera.startPublishing("claw" + machine.getKey() + "_" + i, "", 0);
				all.cameras.add(camera);
			}
		}
		return all;
	}

	public void stop() {
		for (ZegoLiveRoom camera : cameras) {
			camera.logoutRoom();
		}
	}
}
