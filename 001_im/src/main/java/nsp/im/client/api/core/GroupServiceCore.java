/*
 * Implements the group operations of the client API by turning each call into one request packet
 * sent through the inherited sendPacket helpers. Calls that return data pass an anonymous
 * converter, which maps the reply packet into API objects such as GroupData, MemberData or an id
 * list before the caller's handler runs. Calls with no result only signal the handler. Server
 * error codes and network failures reach the rescuer through the base class.
 */
package nsp.im.client.api.core;

import java.util.ArrayList;
import java.util.List;

import nsp.common.func.SafeFunc1;
import nsp.im.client.api.GroupService;
import nsp.im.client.api.callback.IMCallback0;
import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.GroupData;
import nsp.im.client.api.data.IMError;
import nsp.im.client.api.data.MemberData;
import nsp.im.client.api.data.MemberRole;
import nsp.im.packet.EmptyPacket;
import nsp.im.packet.KnownPackets;
import nsp.im.packet.group.ChangeGroupNamePacket;
import nsp.im.packet.group.ChangeMemberNamePacket;
import nsp.im.packet.group.CreateGroupPacket;
import nsp.im.packet.group.GroupIdPacket;
import nsp.im.packet.group.GroupInfoPacket;
import nsp.im.packet.group.GroupPacketConsts;
import nsp.im.packet.group.GroupsPacket;
import nsp.im.packet.group.InviteMembersPacket;
import nsp.im.packet.group.InvitedMembersPacket;
import nsp.im.packet.group.KickMemberPacket;
import nsp.im.packet.group.MembersPacket;

/**
 * Holds no state of its own, so each method returns without waiting for the reply, and the outcome
 * arrives later through handler or rescuer.
 */
public class GroupServiceCore extends IMApiService implements GroupService {

    public GroupServiceCore(IMApiContext context) {
        super(context);
    }

    @Override
    public void getGroups(IMCallback1<List<GroupData>> handler, IMCallback1<IMError> rescuer) {
        // Sends an empty body. The reply's groups are copied in order into a fresh list, one
        // GroupData per entry carrying id, name and member count, so a reply with no groups gives
        // an empty list.
        sendPacket(KnownPackets.GET_GROUPS, new EmptyPacket(),
                new SafeFunc1<List<GroupData>, GroupsPacket>() {
                    @Override
                    public List<GroupData> invoke(GroupsPacket param) {
                        List<GroupData> list = new ArrayList<GroupData>();
                        for (GroupsPacket.GroupInfo info: param.groups) {
                            list.add(new GroupData(info.groupId, info.data.groupName, info.data.membersCount));
                        }
                        return list;
                    }
                }, handler, rescuer);
    }

    @Override
    public void queryGroup(int groupId, IMCallback1<GroupData> handler, IMCallback1<IMError> rescuer) {
        // Uses the same mapping as one entry of getGroups, but the id is read from the reply
        // packet rather than taken from the groupId argument.
        sendPacket(KnownPackets.GET_GROUP_INFO, new GroupIdPacket(groupId),
                new SafeFunc1<GroupData, GroupInfoPacket>() {
                    @Override
                    public GroupData invoke(GroupInfoPacket param) {
                        return new GroupData(param.groupId, param.data.groupName, param.data.membersCount);
                    }
                }, handler, rescuer);
    }

    @Override
    public void createGroup(String groupName, IMCallback1<Integer> handler, IMCallback1<IMError> rescuer) {
        // The handler receives the new group's id, read from the reply's GroupIdPacket and
        // autoboxed to Integer.
        sendPacket(KnownPackets.CREATE_GROUP, new CreateGroupPacket(groupName),
                new SafeFunc1<Integer, GroupIdPacket>() {
                    @Override
                    public Integer invoke(GroupIdPacket param) {
                        return param.groupId;
                    }
                }, handler, rescuer);
    }

    @Override
    public void leaveGroup(int groupId, IMCallback0 handler, IMCallback1<IMError> rescuer) {
        // The reply body is ignored, and the handler is called with no arguments once the response
        // arrives.
        sendPacket(KnownPackets.EXIT_GROUP, new GroupIdPacket(groupId), handler, rescuer);
    }

    @Override
    public void changeGroupName(int groupId, String newName, IMCallback0 handler, IMCallback1<IMError> rescuer) {
        // The middle constructor argument is always passed as the fixed value 0.
        sendPacket(KnownPackets.CHANGE_GROUP_NAME, new ChangeGroupNamePacket(groupId, 0, newName),
                handler, rescuer);
    }

    @Override
    public void changeMemberName(int groupId, String newName, IMCallback0 handler, IMCallback1<IMError> rescuer) {
        // As with changeGroupName, success carries no data back to the handler.
        sendPacket(KnownPackets.CHANGE_MEMBER_NAME, new ChangeMemberNamePacket(groupId, newName),
                handler, rescuer);
    }

    @Override
    public void getMembers(int groupId, IMCallback1<List<MemberData>> handler, IMCallback1<IMError> rescuer) {
        sendPacket(KnownPackets.GET_MEMBERS, new GroupIdPacket(groupId),
                new SafeFunc1<List<MemberData>, MembersPacket>() {
                    @Override
                    public List<MemberData> invoke(MembersPacket param) {
                        List<MemberData> list = new ArrayList<MemberData>();
                        for (MembersPacket.MemberInfo info: param.members) {
                            // The role starts as null and stays null for any role code other than
                            // MEMBER or OWNER, so code reading MemberData must allow a null role.
                            MemberRole role = null;
                            switch (info.data.role) {
                                case GroupPacketConsts.MEMBER:
                                    role = MemberRole.MEMBER;
                                    break;

                                // This is the final case, so no break is needed.
                                case GroupPacketConsts.OWNER:
                                    role = MemberRole.OWNER;
                            }
                            list.add(new MemberData(info.userId, role, info.data.nickname, info.data.avatar));
                        }
                        return list;
                    }
                }, handler, rescuer);
    }

    @Override
    public void inviteMembers(int groupId, List<Integer> userIds, IMCallback1<List<Integer>> handler,
                              IMCallback1<IMError> rescuer) {
        // Copies the caller's list into a new ArrayList, so later changes to userIds do not alter
        // the packet. A null userIds throws NullPointerException here, before anything is sent.
        ArrayList<Integer> toInvite = new ArrayList<Integer>(userIds);
        sendPacket(KnownPackets.INVITE_MEMBERS, new InviteMembersPacket(groupId, toInvite),
                new SafeFunc1<List<Integer>, InvitedMembersPacket>() {
                    @Override
                    public List<Integer> invoke(InvitedMembersPacket param) {
                        // Hands the reply's id list to the handler as is, without copying it.
                        return param.userIds;
                    }
                }, handler, rescuer);
    }

    @Override
    public void kickMember(int groupId, int userId, IMCallback0 handler, IMCallback1<IMError> rescuer) {
        // Sends the group and user ids together in one packet, and success carries no data.
        sendPacket(KnownPackets.KICK_MEMBER, new KickMemberPacket(groupId, userId), handler, rescuer);
    }

}
