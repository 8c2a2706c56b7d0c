/*
 * Mutable pair of a master ID and an authorization code, filled through setters and compared by
 * value with null-safe string equality.
 */
package dji.common.remotecontroller;

public class AuthorizationInfo {
    private String masterId;
    private String authCode;

    @Override
    public boolean equals(Object obj) {
        if (null == obj || !(obj instanceof AuthorizationInfo))
            return false;
        if (this == obj) {
            return true;
        }
        AuthorizationInfo other = (AuthorizationInfo) obj;
        // Two null fields count as equal; a null on only one side makes the objects unequal.
        return (masterId == null ? other.masterId == null : masterId.equals(other.masterId))
                && (authCode == null ? other.authCode == null : authCode.equals(other.authCode));
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getMasterId() {
        return masterId;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, using 0 for null, so equal objects get
        // equal hashes.
        int result = masterId != null ? masterId.hashCode() : 0;
        result = 31 * result + (authCode != null ? authCode.hashCode() : 0);
        return result;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }
}
