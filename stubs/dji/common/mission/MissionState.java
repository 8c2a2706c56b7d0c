// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.mission;

public class MissionState {
    private final String name;

    public MissionState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
