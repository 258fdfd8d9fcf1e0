package taldarel.model

/*
  The kind of account logged in; the names are the JWT payload's data.type
  values (JWTToken does UserType.valueOf(type))
 */
enum class UserType {
    client,
    trainer
}
