/*
 * Plain holder for an app update description. It carries a name, version and build strings, a
 * changelog, several install and update URLs, an update time and a nested binary size. There are
 * only getters and setters, with no validation, and fields stay null or zero until set. installUrl
 * and install_url are two separate fields, so setting one leaves the other unchanged.
 */
package com.jalbebex.fakelocc.entitiy;

public class UpdateEntity {

    private BinaryEntity binary;
    private String installUrl;
    /**
     * Stored as an int, so the largest value it can hold is 2,147,483,647.
     */
    private int updated_at;
    private String update_url;
    private String name;
    private String changelog;
    private String direct_install_url;
    private String build;
    private String versionShort;
    private String install_url;
    private String version;

    public void setBinary(BinaryEntity binary) {
        this.binary = binary;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public void setDirect_install_url(String direct_install_url) {
        this.direct_install_url = direct_install_url;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setVersionShort(String versionShort) {
        this.versionShort = versionShort;
    }

    public void setInstall_url(String install_url) {
        this.install_url = install_url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public BinaryEntity getBinary() {
        return binary;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public String getName() {
        return name;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getDirect_install_url() {
        return direct_install_url;
    }

    public String getBuild() {
        return build;
    }

    public String getVersionShort() {
        return versionShort;
    }

    public String getInstall_url() {
        return install_url;
    }

    public String getVersion() {
        return version;
    }
    /**
     * A non-static inner class, so creating one with new needs an enclosing UpdateEntity instance.
     * It holds only a file size.
     */
    public class BinaryEntity{

        /**
         * An int, so sizes above 2,147,483,647 cannot be held; in bytes that is just under 2 GiB.
         */
        private int fsize;

        public void setFsize(int fsize) {
            this.fsize = fsize;
        }

        public int getFsize() {
            return fsize;
        }

    }
}
