/*
 * Stand-in for Google Play Games' Invitation (an invitation to a real-time multiplayer room), which
 * cannot be had here. Its id is the id of the room it invites to (see
 * PlayGamesStandIn.getInvitationInboxResult). It travels in the invitation inbox's result Intent,
 * so it is Parcelable.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class Invitation implements Parcelable {
    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel in) {
            return new Invitation(in.readString());
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };

    private final String mInvitationId;

    public Invitation(String invitationId) {
        mInvitationId = invitationId;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id goes into the parcel; the real Invitation also carries its inviter, variant
        // and creation time, which this stub lacks.
        dest.writeString(mInvitationId);
    }
}
