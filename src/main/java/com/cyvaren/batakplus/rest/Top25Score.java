package com.cyvaren.batakplus.rest;

import java.io.Serializable;

/**
 * One row of the top-25 list: the user's id, the auth id of the social account (fId), name, total
 * score, place and auth type (1 is Facebook).
 */
public class Top25Score implements Serializable {
    private String id;
    private String authId;
    private String name;
    private Long score;
    private long position;
    private int authType;

    public Top25Score(String id, String authId, String name, long score, long position, int authType) {
        this.id = id;
        this.authId = authId;
        this.name = name;
        this.score = score;
        this.position = position;
        this.authType = authType;
    }

    public String getAuthId() {
        return authId;
    }

    public int getAuthType() {
        return authType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getPosition() {
        return position;
    }

    public Long getScore() {
        return score;
    }
}
