package org.jetbrains.hdfsplugin.hdfs.webhdfs

/**
 * WebHDFS REST calls authenticated by SPNEGO as the Kerberos principal `user` (falls back to simple authentication when
 * the server does not ask for Negotiate); the same envelope and 404 handling as PseudoWebHDFSConnection.
 */
class KerberosWebHDFSConnection(url: String, user: String, password: String)
  : WebHDFSConnection by PseudoWebHDFSConnection(url, null, password, KerberosAuthenticator2(user, password))
