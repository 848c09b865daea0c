package com.microsoft.rightsmanagement.utils;

import com.microsoft.rightsmanagement.UserPolicy;
import com.microsoft.rightsmanagement.exceptions.InvalidParameterException;
import com.microsoft.rightsmanagement.policies.InternalUserPolicy;

/**
 * The User policy query access class.
 */
public class UserPolicyQueryManager
{
    private static final String TAG = "UserPolicyQueryManager";

    /**
     * Default Constructor
     *
     */
    private UserPolicyQueryManager(){}

    /**
     * The holder class is initialized on the first getInstance call. The JVM's class
     * initialization makes this a single instance, created lazily and without explicit locking.
     */
    private static class LazyHolder {
        // Instantiate the singleton
        private static final UserPolicyQueryManager INSTANCE = new UserPolicyQueryManager();
    }

    /**
     * Get the UserPolicyQueryManager singleton
     *
     * @return the UserPolicyQueryManager singleton
     */
    public static  UserPolicyQueryManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * get the Encrypted Content Length
     *
     * @param userPolicy the user policy
     * @param orignContentLength - the expected content length before encryption
     * @return encrypted content length
     * @throws InvalidParameterException Failed to cast to the instance userPolicy.
     */
    public long getEncryptedContentLength(UserPolicy userPolicy, long orignContentLength) throws InvalidParameterException
    {
        long encryptedLength;

        try
        {
             // Only InternalUserPolicy instances can be measured. Any other UserPolicy type is
             // reported as InvalidParameterException instead of ClassCastException.
             encryptedLength = InternalUserPolicy.class.cast(userPolicy).getEncryptedContentLength(orignContentLength);
        }
        catch(ClassCastException e)
        {
            throw new InvalidParameterException(TAG, "UserPolicy is of unknown format", e);
        }

        return encryptedLength;
    }
}
