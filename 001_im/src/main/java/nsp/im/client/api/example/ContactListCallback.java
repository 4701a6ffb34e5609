/*
 * Binds IMCallback1 to a list of ContactData, so call receives the contacts as one list.
 */
package nsp.im.client.api.example;

import java.util.List;

import nsp.im.client.api.callback.IMCallback1;
import nsp.im.client.api.data.ContactData;

/**
 * Example callback for contact list
 */
public interface ContactListCallback extends IMCallback1<List<ContactData>> {

    @Override
    void call(List<ContactData> contacts);
}
