/*
 * Holds one contact's id, display name, number, label, photo URI, lookup key, first and last names
 * and organization as a serializable value, all set once in the constructor. Only number, label
 * and photo URI have public getters. The other fields can be read only from code in this package.
 */
package com.welravia.galleryvault.helper;

import java.io.Serializable;

public class ContactRecord implements Serializable {
    String id;
    String displayName;
    String number;
    String label;
    String photoUri;
    String lookupKey;
    String firstName;
    String lastName;
    String organization;

    public ContactRecord(String id, String displayName, String number,
                         String label, String photoUri, String lookupKey, String firstName, String lastName, String organization) {
        this.id = id;
        this.displayName = displayName;
        this.number = number;
        this.label = label;
        this.photoUri = photoUri;
        this.lookupKey = lookupKey;
        this.firstName = firstName;
        this.lastName = lastName;
        this.organization = organization;

    }

    public String getNumber() {
        return number;
    }

    public String getLabel() {
        return label;
    }

    public String getPhotoUri() {
        return photoUri;

    }
}
